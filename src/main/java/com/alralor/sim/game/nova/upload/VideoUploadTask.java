/*
 * Uploads a recorded answer video in a background task and reports progress to an optional
 * listener. It first checks that the file exists. It then sends the file as a multipart request
 * with the level id, a finish value, an ink count and the stored user id. The request runs
 * asynchronously through Retrofit, so the outcome reaches the listener through the callbacks, and
 * on success they also delete the local file.
 */
package com.alralor.sim.game.nova.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fw.basemodules.task.AsyncTaskBase;
import com.alralor.sim.game.nova.analytics.AnalyticsHelper;
import com.alralor.sim.game.nova.api.AnswerUploadApi;
import com.alralor.sim.game.nova.api.ApiClient;
import com.alralor.sim.game.nova.util.FileDeleter;
import com.alralor.sim.game.nova.util.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Uploads one recorded file with its level id, result and ink, and reports status codes to the
 * optional listener.
 */
public class VideoUploadTask extends AsyncTaskBase<Void, Void, Boolean>{

    Context context;
    UploadListener listener;
    private String filePath;
    private String levelId;
    private int finish;
    private int inkNum;
    private File file;
    public interface UploadListener {
        void onStatusChanged(int status);
        void onStatusDetail(int status, List<String> msgs);
        void onError(int status);
    }

    public VideoUploadTask(Context context, String filePath, String levelId, int finish, int inkNum, UploadListener listener) {
        this.context = context;
        this.filePath = filePath;
        this.levelId = levelId;
        this.finish = finish;
        this.inkNum = inkNum;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Status 0 with no messages marks the start, before any background work.
        if (listener != null) listener.onStatusDetail(0, null);
    }




    @Override
    protected Boolean doInBackground(Void... params) {
        try{

            file = new File(filePath);
            if(!file.exists()){
                // Posted to the main looper so onError runs on the main thread, not the thread
                // running doInBackground.
                if(listener != null)new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        listener.onError(1);
                    }
                });
                return false;
            }

            AnswerUploadApi apiService = ApiClient.getUploadApi();
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

    // MultipartBody.Part is used to send also the actual file name
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", levelId + "_" + finish + ".mp4", requestFile);
            RequestBody name = RequestBody.create(MediaType.parse("text/plain"), levelId);

            // The user id comes from preferences and is 0 when none is stored; the second argument
            // is always 1.
            Call<ResponseBody> call = apiService.saveAnswers(body,1, PreferenceUtils.getInt(context, "user_id", 0), name, finish, inkNum);
            // enqueue returns at once; the callbacks set succeeded and notify the listener when
            // the server answers.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if(response!=null && response.isSuccessful()) {
                        succeeded = true;
                        // Only a successful response deletes the file, so after a failed upload it
                        // stays on disk.
                        FileDeleter.deleteAndNotify(filePath, context);
                        if (listener != null) {
                            listener.onStatusChanged(0x001);
                        }
                    }else{
                        // A non-success response logs its HTTP code and error body. This path and
                        // the network-failure path both report status 1 (0x001), the same code as
                        // a missing file.
                        AnalyticsHelper.sendEvents("vup_f", String.valueOf(response.code()), response.errorBody()!=null ? response.errorBody().toString() : "");
                        succeeded = false;
                        if (listener != null) {
                            listener.onError(0x001);
                        }
                    }
                    call.cancel();

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    succeeded=false;
                    AnalyticsHelper.sendEvents("vup_f", t.getMessage(), "");
                    if (listener != null) {
                        listener.onError(0x001);
                    }
                    call.cancel();

                }
            });
            // Logged once per request sent, before its result is known.
            AnalyticsHelper.sendEvents("vup", "", "");
        }catch (Exception e){
            e.printStackTrace();
        }
        return succeeded;
    }


    /**
     * Starts as true and is written from the Retrofit callbacks.
     */
    boolean succeeded = true;


    @Override
    protected void onPostExecute(Boolean result) {
    }
}
