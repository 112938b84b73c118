package app.log;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.BuildConfig;
import com.prisavan.activities.MainActivity;

import com.prisavan.R;

import utils.HttpUtil;
import utils.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 阿里日志服务
 */
public class AliyunLogs {

    /**
     * 日志服务构建
     */
    public static JSONObject buildLog(Context context, String logLevel, String operationType, String appPageName, String appPageStayTime, String path, String parameter, String statusCode, String errorMessage, String exception, String requestHandleTime, String requestSize, String responseSize, String serviceLatency,String apiName) {
        // Any exception inside the try, such as a non-numeric appPageStayTime, stops filling and
        // returns the object with only the fields put so far.
        JSONObject obj = new JSONObject();
        try {
            // 日志级别
            obj.put("Level", logLevel);
            // 分众
            obj.put("Market", App.market);
            // 项目所属
            String projectBelong = "3";
            // Default is "3". The first matching flavor check wins, so flavor two is tested before
            // three and one.
            if (MainActivity.isCloudBrandBuild()) {
                projectBelong = "1";
            } else if (MainActivity.isKingBrandBuild()) {
                projectBelong = "2";
            } else if (MainActivity.isStandardBrandBuild()) {
                projectBelong = "0";
            }
            obj.put("Projectbelong", projectBelong);
            // 应用ID
            obj.put("appId", BuildConfig.APPLICATION_ID);
            // 应用名字
            obj.put("appName", context.getString(R.string.app_name));
            // 版本号
            obj.put("appVersion", "2.7.0");
            // The IP lookup has its own catch, so a failure here leaves out only clientIp and the
            // later fields are still added.
            try {
                obj.put("clientIp", NetworkUtil.getIpAddress());
            }catch (Exception e){
                e.printStackTrace();
            }
            // 设备型号
            obj.put("EquipmentType", String.format("%s %s", Build.BRAND, Build.MODEL));
            // 设备ID
            obj.put("EquipmentID", App.getPhoneUuid(context));
            // 操作系统，安卓值为”android”
            obj.put("OS", "android");
            // 具体动作
            obj.put("OperationType", operationType);
            // 当前业务模块
            obj.put("AppPageName", appPageName);
            // 页面停留时长
            if (!TextUtils.isEmpty(appPageStayTime) && Integer.valueOf(appPageStayTime) > 0) {
                // The stay time is sent only when it parses to a positive number, so the key is
                // missing for an empty, "0" or negative value.
                obj.put("AppPageStayTime", appPageStayTime);
            }
            // When the gateway is not used, the key is still sent, with an empty string.
            obj.put("apiGroupName", App.useApiGateway?"示例新版接口":"");
            //接口名称
            obj.put("apiName", apiName);

            // Derived from baseUrl. "test" is checked before "yufa", so a URL containing both
            // gives TEST. Anything else gives PE.
            String stage = "PE";
            if (App.baseUrl.contains("test")) {
                stage = "TEST";
            }else if (App.baseUrl.contains("yufa")){
                stage = "YUFA";
            }
            obj.put("apiStage", stage);
            obj.put("httpMethod", "POST");
            obj.put("path", path);
            //参数
            obj.put("Parameter", parameter);
            obj.put("domain", App.useApiGateway? "api.example":"");
            //响应码
            obj.put("statusCode", statusCode);
            //错误提示
            obj.put("errorMessage", errorMessage);
            //异常
            obj.put("exception", exception);
            //接口执行时间
            obj.put("requestHandleTime", requestHandleTime);
            //requestId
            obj.put("requestId", "");
            //请求大小
            obj.put("requestSize", requestSize);
            //响应大小
            obj.put("responseSize", responseSize);
            //接口时间
            obj.put("serviceLatency", serviceLatency);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static void uploadLogs(JSONArray logs) throws JSONException {
        // With no network, the buffered batch is dropped, not kept for a later try.
        if (!NetworkUtil.isConnected(App.getContext())) {
            App.pendingLogs = null;
            return;
        }
        JSONObject obj = new JSONObject();
        // The whole batch goes out as one body under the "__logs__" key.
        obj.put("__logs__", logs);
        // The body is written out now, so only the entries held at this point go out.
        List<Object> sent = new ArrayList<>();
        for (int i = 0; i < logs.length(); i++) {
            sent.add(logs.get(i));
        }
        // A non-empty App.logUploadUrl overrides the URL from the string resource.
        HttpUtil.postJson((App.logUploadUrl.isEmpty() ? org.xutils.x.app().getResources().getString(R.string.upLoadLogUrl) : App.logUploadUrl),
                obj,
                (response) -> onUploadSuccess(response, sent),
                (error) -> onUploadError(error, sent));
    }

    private static void onUploadSuccess(JSONObject response, List<Object> sent) {
        FileLogger.debug("日志", "阿里日志发送成功：");
        // Clears the batch only after the server accepts it.
        dropSent(sent);
    }

    private static void onUploadError(VolleyError error, List<Object> sent) {
        // 服务端返回空响应体时也视为发送成功
        if (TextUtils.equals("org.json.JSONException: End of input at character 0 of ", error.getMessage())){
            FileLogger.debug("日志", "阿里日志发送成功！");
            dropSent(sent);
        }else{
            FileLogger.debug("日志", "阿里日志发送失败：" + error.getMessage());
        }
    }

    /**
     * Takes the sent entries out of the buffer. Those added while the request was in flight stay
     * for the next upload, and an emptied buffer becomes null.
     */
    private static void dropSent(List<Object> sent) {
        if (App.pendingLogs == null) {
            return;
        }
        JSONArray left = new JSONArray();
        for (int i = 0; i < App.pendingLogs.length(); i++) {
            if (!sent.contains(App.pendingLogs.opt(i))) {
                left.put(App.pendingLogs.opt(i));
            }
        }
        App.pendingLogs = left.length() > 0 ? left : null;
    }


    /**
     * Appends one entry to the shared buffer and creates the buffer on first use. Only an upload
     * result or a missing network clears it.
     */
    public static void addLog(
            Context context, String logLevel, String operationType, String appPageName,
            String appPageStayTime, String path, String parameter, String statusCode,
            String errorMessage, String exception, String requestHandleTime,
            String requestSize, String responseSize, String serviceLatency , String apiName) {
        if (App.pendingLogs == null) {
            App.pendingLogs = new JSONArray();
        }
        JSONObject log = AliyunLogs.buildLog(context, logLevel, operationType, appPageName, appPageStayTime,
                path, parameter, statusCode, errorMessage, exception, requestHandleTime,
                requestSize, responseSize, serviceLatency, apiName);
        App.pendingLogs.put(log);
    }
}
