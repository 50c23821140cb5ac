package callback;

import com.gardavel.m.api.dto.UpdateMsgResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback of the member push read report; the reply is not used.
 */
public final class ReadMessageCallback implements Callback<UpdateMsgResponse> {
    /**
     * Both outcomes are ignored, so a failed read report is neither retried nor shown.
     */
    @Override
    public final void onResponse(Call<UpdateMsgResponse> call, Response<UpdateMsgResponse> response) {
    }

    @Override
    public final void onFailure(Call<UpdateMsgResponse> call, Throwable t) {
    }
}
