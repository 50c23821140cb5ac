package api;

import com.gardavel.m.api.dto.MsgListResponse;
import com.gardavel.m.api.dto.UpdateMsgResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The site's endpoints: the splash static data on the file server, and the member push list and
 * its read report on the site's API.
 */
public interface ApiService {

    // 스플래시 정적 데이터 ({"imgsrc": ...})
    @GET("static/splash.json")
    Call<ResponseBody> fetchStaticData(@Header("Authorization") String authorization,
            @Header("Content-Type") String contentType, @Header("Accept-Encoding") String acceptEncoding);

    // 회원 푸시 목록
    @GET("api/push/list")
    Call<MsgListResponse> getPushList(@Query("ptid") String ptid);

    // 회원 푸시 읽음 처리
    @FormUrlEncoded
    @POST("api/push/read")
    Call<UpdateMsgResponse> readMessage(@Field("customerMessageId") String customerMessageId);
}
