/*
 * start packs the course list as Gson JSON, along with categoryId, index and from, into the intent
 * extras. pageText decodes the extras back into the category id and one course name per line.
 * requestCategory sends market and categoryId to /exam/findCategoryCourse. When errcode is 0, it
 * sends the parsed HomeSelectCourse to the given handler as message 1824; a network failure toasts
 * the error.
 */
package com.prisavan.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import utils.HttpUtil;

import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.view.CustomToast;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择科目
 */
public class SelectSubjectActivity extends PlainActivity {

    public static void start(Context context, List<HomeSelectCourse.CourseListBean> courses, String categoryId, int index, int from) {
        context.startActivity(new Intent(context, SelectSubjectActivity.class)
                .putExtra("courseList", new Gson().toJson(courses))
                .putExtra("categoryId", categoryId)
                .putExtra("index", index)
                .putExtra("from", from));
    }

    /**
     * 获取考试分类及科目，成功后向 handler 发送 1824
     */
    public static void requestCategory(Context context, Handler handler, String categoryId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("market", App.market);
        map.put("categoryId", categoryId);
        HttpUtil.request(context, "SelectSubjectActivity", App.baseUrl + "/exam/findCategoryCourse", "【选择科目】获取考试分类及科目", map, result -> {
            try {
                // optInt returns 0 for a missing errcode, so a response without that field is also
                // treated as success.
                if (new JSONObject(result).optInt("errcode") == 0) {
                    // The message goes to the caller's handler. With BaseActivity.handler it
                    // arrives in handleMessage on the main thread.
                    handler.obtainMessage(1824, new Gson().fromJson(result, HomeSelectCourse.class)).sendToTarget();
                }
            } catch (JSONException e) {
                // A non-JSON response is only logged: no message is sent and no toast is shown.
                e.printStackTrace();
            }
        }, error -> CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show());
    }

    @Override
    protected String pageText() {
        // 显示分类 id 和科目名
        StringBuilder text = new StringBuilder();
        String categoryId = getIntent().getStringExtra("categoryId");
        if (categoryId != null) {
            text.append("\n").append(categoryId);
        }
        // A missing courseList extra makes Gson return null, so the loop is skipped.
        HomeSelectCourse.CourseListBean[] courses = new Gson().fromJson(getIntent().getStringExtra("courseList"), HomeSelectCourse.CourseListBean[].class);
        if (courses != null) {
            for (HomeSelectCourse.CourseListBean course : courses) {
                text.append("\n").append(course.getName());
            }
        }
        return text.toString();
    }
}
