/*
 * Adds nothing to BaseEntity except being Serializable.
 */
package com.lorvilio.ningapartment.entity;

import java.io.Serializable;

/**
 * 银行账户（楼栋的 bankAccountBOList，未解析）
 */
public class BankAccountEntity extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
}
