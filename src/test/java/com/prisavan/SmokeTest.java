package com.prisavan;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.prisavan.activities.MainActivity;
import com.prisavan.fragments.FeaturedCourseFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SmokeTest extends AppTestBase {
    @Test
    public void opens() throws Exception {
        Intent intent = new Intent(context, MainActivity.class).putExtra("homeSelectCourse", file("exam/findCategoryCourse.json")).putExtra("showtag", 4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> got("/userInfo/getAdList").size() == 1 && main.getSupportFragmentManager().findFragmentById(R.id.main_content_fl) instanceof FeaturedCourseFragment);
        assertEquals(6, main.mainBarList.size());
    }
    @Test
    public void opens2() throws Exception {
        opens();
    }
}
