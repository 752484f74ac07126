package com.lorvilio.ningapartment;

import org.junit.After;

/** What every test class shares: a test ends only when the app's requests are answered and their answers have run. */
abstract class AppTestBase {

    // JUnit runs it after the subclasses' own @After methods
    @After
    public void endRequests() {
        TestSupport.endRequests();
    }
}
