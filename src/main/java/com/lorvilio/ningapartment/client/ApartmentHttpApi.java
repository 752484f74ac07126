/*
 * Wraps each server endpoint the app calls in a method that hands a prepared request body to the
 * shared ApartmentHttpClient singleton. A caller builds one instance with an Android Context and
 * an OkHttp Callback, then fills a FormBody.Builder or MultipartBody.Builder with the endpoint's
 * fields and calls the matching method. The request is queued asynchronously, and its response
 * arrives in that Callback. All requests from one instance share the same Callback and the same
 * lazily built OkHttpClient, so a callback reused across several methods receives responses from
 * different endpoints and must tell them apart itself. Form bodies are logged with their values
 * masked, while multipart bodies are not logged.
 */
package com.lorvilio.ningapartment.client;

import android.content.Context;

import com.lorvilio.ningapartment.constant.AppConstants;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MultipartBody;

/**
 * Http请求接口类
 */
public class ApartmentHttpApi implements AppConstants {

    /**
     * Handed to every client call made by this instance; because it is public and mutable,
     * reassigning it affects later calls.
     */
    public Context mContext;
    /**
     * Receives the outcome of every request this instance sends. OkHttp calls onResponse or
     * onFailure on one of its own worker threads rather than the caller's, so any UI update made
     * in it must be posted back to the main thread.
     */
    public Callback mCallBack;

    /**
     * The context and callback are stored once and reused for every later call. Replacing
     * mCallBack afterwards only redirects requests sent after the change, because enqueue captures
     * the callback at the moment of the call.
     */
    public ApartmentHttpApi(Context context, Callback callback) {
        mContext = context;
        mCallBack = callback;
    }

    /**通过手机号获得验证码*/
    public void getVerifyCodeByPhone(FormBody.Builder requestBody) {
        // Uses the form overload, which logs the keys with masked values and sends the fields as a
        // url-encoded body; the verification code result comes back through mCallBack.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/user/getverifycode", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**注册*/
    public void getRegister(FormBody.Builder requestBody) {
        // Registration fields are posted as a url-encoded form; if the builder has no fields, the
        // client posts the empty FormBody instead of a hand-built string.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/user/register", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**账号密码登陆*/
    public void getLogin(FormBody.Builder requestBody) {
        // Password login goes through the form path, and the password value appears in the log
        // only as "***" next to its key.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/user/login", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**验证码登陆*/
    public void getCodeLogin(FormBody.Builder requestBody) {
        // Uses the same form path as password login but targets the code-login endpoint; the code
        // value is masked in the log in the same way.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/user/code_login", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**根据手机号重置密码*/
    public void getFindPassword(FormBody.Builder requestBody) {
        // Password reset posts its form to find_password, and reading success or error from the
        // response is left entirely to mCallBack.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/user/find_password", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**更新图像*/
    public void getUpdateAvatar(MultipartBody.Builder requestBody) {
        // Takes a MultipartBody.Builder, so it goes through the multipart overload, which adds a
        // random Content-Type boundary header and logs nothing; the target sits at the service
        // root rather than under app/service.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/upload_form2", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**更新图像*/
    public void getUpdateAvatar2(FormBody.Builder requestBody) {
        // Form variant of the avatar update. It posts to the same user/update endpoint as
        // getUpdateNick, so the two differ only in the fields the caller puts in the builder.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/user/update", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**更新昵称*/
    public void getUpdateNick(FormBody.Builder requestBody) {
        // Sends exactly the same request as getUpdateAvatar2; only the caller-supplied fields set
        // the two apart.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/user/update", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**获取用户信息*/
    public void getUserInfo(FormBody.Builder requestBody) {
        // Fetches the user profile through a form post rather than a GET, so any ids have to be
        // added to the builder.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/user/get_user_info", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**提交预约量房*/
    public void getRoomReservation(FormBody.Builder requestBody) {
        // Submits a room-measurement reservation as url-encoded form fields.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/room_reservation/add", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**添加多个租客信息*/
    public void getRenterFamilyAdd(FormBody.Builder requestBody) {
        // Posts renter family fields to renter_family/add; how several renters are encoded is
        // decided by whatever the caller puts in the builder.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/renter_family/add", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**更新租客信息*/
    public void getRenterFamilyUpdate(FormBody.Builder requestBody) {
        // Updates renter details through renter_family/update.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/renter_family/update", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /** 读取租客信息 */
    public void getRenterFamilyList(FormBody.Builder requestBody) {
        // Reads the renter list by posting to renter_family/list.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/renter_family/list", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /** 根据租客id读取量房信息*/
    public void getRoomReservationList(FormBody.Builder requestBody) {
        // Queries room_reservation/list; getRoomBookingList sends to the same address, so the two
        // are interchangeable on the network.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/room_reservation/list", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /** 预订房间 */
    public void getRoomBookingList(FormBody.Builder requestBody) {
        // Uses the same endpoint as getRoomReservationList.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/room_reservation/list", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /** 生成合同makeContract*/
    public void getRenterRoomAdd(FormBody.Builder requestBody) {
        // Despite the renter-room name, this posts to contract/makeContract.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/contract/makeContract", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /** 保存报修*/
    public void getRepairAdd(FormBody.Builder requestBody) {
        // Saves a repair request as form fields.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/repair/add", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /** 报修列表*/
    public void getRepairList(FormBody.Builder requestBody) {
        // Lists repairs through repair/getRepairs.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/repair/getRepairs", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**获取楼栋地址信息*/
    public void getBuildingList(FormBody.Builder requestBody) {
        // Loads building address data from building/listForApp.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/building/listForApp", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }
   /**获取楼栋物业电话信息*/
    public void getBuildingPhones(FormBody.Builder requestBody) {
        // Loads building names and phone numbers from building/listNameAndPhone.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/building/listNameAndPhone", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /** 根据类型查询房间 */
    public void getRoomList(FormBody.Builder requestBody) {
        // Queries rooms by type; the type value must be supplied as a field in the builder.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/room/getRoomsByRoomType", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /** 读取租房信息 */
    public void getRenterRoomList(FormBody.Builder requestBody) {
        // Posts to contract/getContracts, the same address that getByRenterId uses.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/contract/getContracts", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**网络请求,根据alipayStr支付*/
    public void alipayStr(FormBody.Builder requestBody) {
        // Requests a payment string from the alipays path, which sits at the service root rather
        // than under app/service.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/alipays/alipayStr", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**网络请求,根据payBillByType更新账单*/
    public void payBillByType(FormBody.Builder requestBody) {
        // Nothing here links this call to alipayStr, so any order between the two is kept by the
        // caller.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/renterBill/payBillByType", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**网络请求,根据contractId和renterId获取账单*/
    public void getRoomBillList(FormBody.Builder requestBody) {
        // Fetches the bills for a contract and renter, with both ids supplied as builder fields.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/renterBill/getListByContractIdAndRenterId", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**网络请求,保存续租信息saveInfo*/
    public void getContinueRentSaveInfo(FormBody.Builder requestBody) {
        // Saves lease renewal information to continueRent/saveInfo.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/continueRent/saveInfo", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**网络请求,查询退租状态（info页面）getRefundState*/
    public void findRefundForwardInfo(FormBody.Builder requestBody) {
        // Queries the refund state at refundRent/getRefundState.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/refundRent/getRefundState", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**网络请求,退租申请applyRefundRent*/
    public void applyRefundRent(FormBody.Builder requestBody) {
        // Files a refund application; cancelRefund targets the cancel endpoint under the same
        // refundRent path.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/refundRent/applyRefundRent", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**网络请求,更新报修信息updateRepair*/
    public void updateRepair(FormBody.Builder requestBody) {
        // Updates an existing repair record.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/repair/updateRepair", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**网络请求,获取身份证信息findByUserid*/
    public void findCardInfo(FormBody.Builder requestBody) {
        // Fetches ID card information for a user through cardInfo/findByUserid.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/cardInfo/findByUserid", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**网络请求,保存身份证信息saveCardInfo*/
    public void cardSaveInfo(MultipartBody.Builder requestBody) {
        // Uploads card information as multipart to user/saveCardInfo; like the other multipart
        // methods, it writes no log line.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/user/saveCardInfo", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**网络请求,比对身份证与人脸compareCardAndFace*/
    public void compareCardFace(MultipartBody.Builder requestBody) {
        // Multipart upload to user/compareCardAndFace; the caller adds the file parts to the
        // builder.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/user/compareCardAndFace", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**网络请求,自动入住autoCheckin*/
    public void autoCheckin(MultipartBody.Builder requestBody) {
        // Multipart post to userOrder/autoCheckin, which lies outside the app/service prefix.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/userOrder/autoCheckin", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**网络请求，反馈*/
    public void getFeedBack(FormBody.Builder requestBody){
        // Posts feedback form fields to feedback/add.
        ApartmentHttpClient.getInstance().post(mContext,"https://www.apartment-service.example/app/service/feedback/add",requestBody,mCallBack,ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**网络请求,获取租房列表renter_room/list*/
    public void getRenterRoomList1(FormBody.Builder requestBody) {
        // Lists rooms at renter_room/list, which is not the contract endpoint that
        // getRenterRoomList uses.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/renter_room/list", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**网络请求,makeCleanInfo*/
    public void makeCleanInfo(FormBody.Builder requestBody) {
        // Creates a cleaning request at clean/makeCleanInfo.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/clean/makeCleanInfo", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**网络请求,searchCleanInfo*/
    public void searchCleanInfo(FormBody.Builder requestBody) {
        // Searches cleaning requests at clean/searchCleanInfo.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/clean/searchCleanInfo", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**网络请求,updateContinueStatus*/
    public void updateContinueStatus(FormBody.Builder requestBody) {
        // Updates the renewal status at continueRent/updateContinueStatus.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/continueRent/updateContinueStatus", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**网络请求,getContinueState*/
    public void getContinueState(FormBody.Builder requestBody) {
        // Reads the renewal state at continueRent/getContinueState.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/continueRent/getContinueState", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**网络请求,byRenterId*/
    public void getByRenterId(FormBody.Builder requestBody) {
        // Uses the same contract/getContracts address as getRenterRoomList.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/contract/getContracts", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**网络请求,deleteUsedRenterById*/
    public void deleteUsedRenterById(FormBody.Builder requestBody) {
        // Deletes a renter entry by id at renter_family/deleteUsedRenterById.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/renter_family/deleteUsedRenterById", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**网络请求,cleanUpdateState*/
    public void cleanUpdateState(FormBody.Builder requestBody) {
        // Updates the cleaning state at clean/update.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/clean/update", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**网络请求,getBuildingList1*/
    public void getBuildingList1(FormBody.Builder requestBody) {
        // Fetches one building's information from building/getInfoByBuildingId, whereas
        // getBuildingList returns the whole list.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/building/getInfoByBuildingId", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**网络请求,getBanners*/
    public void getBanners(FormBody.Builder requestBody) {
        // Fetches banners from GraphicArticle/getBanners.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/GraphicArticle/getBanners", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**网络请求,cancelRefund*/
    public void cancelRefund(FormBody.Builder requestBody) {
        // Cancels a refund at refundRent/cancelRefund.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/refundRent/cancelRefund", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**网络请求,删除报修delete*/
    public void cancelDelete(FormBody.Builder requestBody) {
        // Despite its cancel-prefixed name, this deletes a repair at repair/delete.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/repair/delete", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**网络请求,deleteClean*/
    public void deleteClean(FormBody.Builder requestBody) {
        // Deletes a cleaning request at clean/delete.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/clean/delete", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**网络请求,通过租客id获取短信记录*/
    public void getSmsByRenterId(FormBody.Builder requestBody) {
        // Gets the SMS records for a renter at user/getSmsByRenterId.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/user/getSmsByRenterId", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**网络请求,byRenterIdMyContracts*/
    public void getByRenterIdMyContracts(FormBody.Builder requestBody) {
        // Posts to contract/getMyContracts, a different address from the one getByRenterId uses.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/contract/getMyContracts", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**网络请求,opendoor*/
    public void openDoor(FormBody.Builder requestBody) {
        // The call returns as soon as the request is queued, so whether the door opened is known
        // only when mCallBack fires.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/gatelock/opendoor", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**网络请求,roomInfo*/
    public void roomInfo(FormBody.Builder requestBody) {
        // Reads gate-lock room information at gatelock/roomInfo.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/gatelock/roomInfo", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**网络请求,setDeviceToken*/
    public void setDeviceToken(FormBody.Builder requestBody) {
        // Registers the device token at user/setDeviceToken.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/user/setDeviceToken", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**网络请求,findAllByApp开门记录*/
    public void findAllByAppOpenLog(FormBody.Builder requestBody) {
        // Fetches door-open logs at openLog/findAllByApp.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/openLog/findAllByApp", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**网络请求,获取token*/
    public void getToken(FormBody.Builder requestBody) {
        // The address is the GET_TOKEN constant inherited from AppConstants rather than a literal.
        ApartmentHttpClient.getInstance().post(mContext, GET_TOKEN, requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**网络请求,获取签约列表*/
    public void getContractList(String url) {
        // The only method here that sends a GET. The caller passes the complete URL, so any query
        // parameters must already be encoded in it, and no body or log line is produced.
        ApartmentHttpClient.getInstance().get(mContext, url, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**网络请求,获取模板*/
    public void gettemplateContract(FormBody.Builder requestBody) {
        // Requests a contract template at contract/cloudContractAward.
        ApartmentHttpClient.getInstance().post(mContext, "https://www.apartment-service.example/app/service/contract/cloudContractAward", requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**网络请求,添加乙方*/
    public void addPartner(FormBody.Builder requestBody) {
        // The address comes from the GET_GET_ADDPARTNER constant in AppConstants.
        ApartmentHttpClient.getInstance().post(mContext, GET_GET_ADDPARTNER, requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }

    /**网络请求,添加用户*/
    public void addUser(FormBody.Builder requestBody) {
        // The address comes from the GET_ADD_USER constant in AppConstants.
        ApartmentHttpClient.getInstance().post(mContext, GET_ADD_USER, requestBody, mCallBack, ApartmentHttpClient.getInstance().getmOkHttpClient());
    }
}
