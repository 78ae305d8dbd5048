/*
 * Declares the app's server calls as a Retrofit interface, with one method per endpoint and every
 * endpoint a POST under /xly/webcloud. A caller builds a request DTO, and Retrofit serializes it
 * as the body and turns the reply into the declared return type. Methods returning ApiResponse
 * read no typed payload, while DataResponse methods carry a typed data value. Because most return
 * types are not Call, the Retrofit instance behind this interface must register a call adapter
 * that executes the request and returns the parsed result. Paths start with "/", so Retrofit
 * resolves them against the base URL's host and drops any path segment the base URL carries.
 */
package com.elnorex.phonelocation.net.net.common;

import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.AttentionPagedList;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HomePagedList;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.dto.AddLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.ApplicationDto;
import com.elnorex.phonelocation.net.net.common.dto.ChangePasswordDto;
import com.elnorex.phonelocation.net.net.common.dto.ConfirmOrderDto;
import com.elnorex.phonelocation.net.net.common.dto.DeleteFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.DeleteUserBySelfDto;
import com.elnorex.phonelocation.net.net.common.dto.DownloadFileDto;
import com.elnorex.phonelocation.net.net.common.dto.EmergencyContactListDto;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.IsCityFreeDto;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.MarkEmergencyContactDto;
import com.elnorex.phonelocation.net.net.common.dto.OrderStatusDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendTwoWayDto;
import com.elnorex.phonelocation.net.net.common.dto.ProductListDto;
import com.elnorex.phonelocation.net.net.common.dto.QueryLocationHistoryDto;
import com.elnorex.phonelocation.net.net.common.dto.ReceivedSosListDto;
import com.elnorex.phonelocation.net.net.common.dto.RegisterBySmsCodeDto;
import com.elnorex.phonelocation.net.net.common.dto.RegisterUserDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.SendSmsCodeDto;
import com.elnorex.phonelocation.net.net.common.dto.SendSosDto;
import com.elnorex.phonelocation.net.net.common.dto.UpdateFriendRemarkDto;
import com.elnorex.phonelocation.net.net.common.vo.ConfirmOrderVO;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.common.vo.OrderVO;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;
import com.elnorex.phonelocation.net.net.common.vo.SosInfoVO;
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * @Description: Retrofit接口
 */
public interface CommonApiService {

    @POST("/xly/webcloud/location/add_location")
    ApiResponse addLocation(@Body AddLocationDto dto);

    /**
     * Shares the friend_list endpoint and FriendListDto with friendList and homeFriendList, so the
     * server receives the same request from all three. Only the declared return type differs, so
     * the caller picks the paging shape the reply is parsed into, here AttentionPagedList.
     */
    @POST("/xly/webcloud/friend/friend_list")
    DataResponse<AttentionPagedList<UserVO>> attentionFriendList(@Body FriendListDto dto);

    @POST("/xly/webcloud/user/change_password")
    ApiResponse changePassword(@Body ChangePasswordDto dto);

    /**
     * Sends only the base DTO fields and gets back a flat string-to-string map of settings.
     */
    @POST("/xly/webcloud/config/configs")
    DataResponse<Map<String,String>> config(@Body BaseDto dto);

    @POST("/xly/webcloud/order/confirm_order")
    DataResponse<ConfirmOrderVO> confirmOrder(@Body ConfirmOrderDto dto);

    @POST("/xly/webcloud/friend/delete_friend")
    ApiResponse deleteFriend(@Body DeleteFriendDto dto);

    @POST("/xly/webcloud/user/delete_user_by_self")
    ApiResponse deleteUserBySelf(@Body DeleteUserBySelfDto dto);

    /**
     * Unlike the other methods, this one returns a raw Call, so nothing runs until the caller
     * executes or enqueues it. The bytes are then read from ResponseBody, which the caller must
     * close after reading.
     */
    @POST("/xly/webcloud/file/download")
    Call<ResponseBody> downloadFile(@Body DownloadFileDto dto);

    @POST("/xly/webcloud/friend/emergency_contact_list")
    DataResponse<List<UserVO>> emergencyContactList(@Body EmergencyContactListDto dto);

    /**
     * Same endpoint and request as attentionFriendList, but the reply is parsed as a plain
     * PagedList.
     */
    @POST("/xly/webcloud/friend/friend_list")
    DataResponse<PagedList<UserVO>> friendList(@Body FriendListDto dto);

    /**
     * Both friend-request list calls parse their items as JPushBean, the type also used for push
     * payloads, and both take the same FriendListDto paging request.
     */
    @POST("/xly/webcloud/friend/all_request_list")
    DataResponse<PagedList<JPushBean>> getAllRequestList(@Body FriendListDto dto);

    @POST("/xly/webcloud/friend/request_list")
    DataResponse<PagedList<JPushBean>> getRequestAddList(@Body FriendListDto dto);

    @POST("/xly/webcloud/location/history")
    DataResponse<PagedList<LocationHistory>> history(@Body QueryLocationHistoryDto dto);

    /**
     * Third reading of friend_list, this time into HomePagedList.
     */
    @POST("/xly/webcloud/friend/friend_list")
    DataResponse<HomePagedList<UserVO>> homeFriendList(@Body FriendListDto dto);

    @POST("/xly/webcloud/config/is_city_free")
    DataResponse<Boolean> isCityFree(@Body IsCityFreeDto dto);

    /**
     * Takes the same RequestFriendDto as requestFriend, so a caller can run this check with the
     * identical DTO before sending a request.
     */
    @POST("/xly/webcloud/friend/is_not_friend")
    ApiResponse isNotFriend(@Body RequestFriendDto dto);

    /**
     * Shares LastLocationDto with updateLocationTime; this call reads one LocationHistory record,
     * while updateLocationTime only reports success.
     */
    @POST("/xly/webcloud/location/last_location")
    DataResponse<LocationHistory> lastLocation(@Body LastLocationDto dto);

    /**
     * login, register and registerLogin all post RegisterUserDto. Only login and registerLogin
     * return a LoginVO; register returns a bare ApiResponse.
     */
    @POST("/xly/webcloud/user/login")
    DataResponse<LoginVO> login(@Body RegisterUserDto dto);

    @POST("/xly/webcloud/friend/mark_emergency_contact")
    ApiResponse markEmergencyContact(@Body MarkEmergencyContactDto dto);

    @POST("/xly/webcloud/deviceuser/newuser")
    ApiResponse newDeviceUser(@Body ApplicationDto dto);

    @POST("/xly/webcloud/order/order_status")
    DataResponse<OrderVO> orderStatus(@Body OrderStatusDto dto);

    @POST("/xly/webcloud/friend/process_request")
    ApiResponse processRequest(@Body ProcessRequestFriendDto dto);

    /**
     * Same friend-request handling as processRequest, but with its own DTO and endpoint.
     */
    @POST("/xly/webcloud/friend/process_request_two_way")
    ApiResponse processRequestTwoWay(@Body ProcessRequestFriendTwoWayDto dto);

    @POST("/xly/webcloud/product/list")
    DataResponse<List<ProductVO>> productList(@Body ProductListDto dto);

    @POST("/xly/webcloud/friend/received_sos_list")
    DataResponse<PagedList<SosInfoVO>> receivedSosList(@Body ReceivedSosListDto dto);

    @POST("/xly/webcloud/user/register")
    ApiResponse register(@Body RegisterUserDto dto);

    @POST("/xly/webcloud/user/register_by_sms_code")
    ApiResponse registerBySmsCode(@Body RegisterBySmsCodeDto dto);

    @POST("/xly/webcloud/user/register_login")
    DataResponse<LoginVO> registerLogin(@Body RegisterUserDto dto);

    @POST("/xly/webcloud/friend/request_friend")
    ApiResponse requestFriend(@Body RequestFriendDto dto);

    @POST("/xly/webcloud/friend/send_isafe")
    ApiResponse sendIsafe(@Body BaseDto dto);

    @POST("/xly/webcloud/user/send_register_sms_code")
    ApiResponse sendSmsCode(@Body SendSmsCodeDto dto);

    @POST("/xly/webcloud/friend/send_sos")
    ApiResponse sendSos(@Body SendSosDto dto);

    @POST("/xly/webcloud/location/update_location_time")
    ApiResponse updateLocationTime(@Body LastLocationDto dto);

    @POST("/xly/webcloud/friend/update_remark")
    ApiResponse updateRemark(@Body UpdateFriendRemarkDto dto);

    /**
     * Sends the file as a multipart part and reads a Long from the reply's data field.
     * uploadFileForever has the same signature and differs only in its endpoint.
     */
    @Multipart
    @POST("/xly/webcloud/file/upload")
    DataResponse<Long> uploadFile(@Part("file") MultipartBody.Part file);

    @Multipart
    @POST("/xly/webcloud/file/upload_forever")
    DataResponse<Long> uploadFileForever(@Part("file") MultipartBody.Part file);

    /**
     * Takes only the base DTO and returns a list of features for the user.
     */
    @POST("/xly/webcloud/user/user_features")
    DataResponse<List<UserFeatureVO>> userFeatures(@Body BaseDto dto);

}
