package com.renvivan.activity.ctrler;

import static com.renvivan.TestSupport.waitFor;
import static com.renvivan.activity.ctrler.MapScreens.awaitButton;
import static com.renvivan.activity.ctrler.MapScreens.awaitReported;
import static com.renvivan.activity.ctrler.MapScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import com.renvivan.R;
import com.renvivan.TestSupport;
import com.renvivan.activity.ctrler.visual.LaserMarkView2;
import com.renvivan.activity.setting.RobotSettingActivity;
import com.renvivan.model.RobotInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J10: the laser map, second version (HX T800). */
@RunWith(RobolectricTestRunner.class)
public class LaserVisualActivity2Test {

    private final MapScreens screens = new MapScreens();

    @After
    public void tearDown() {
        screens.close();
        TestSupport.resetStatics();
    }

    @Test
    public void waterStartGotoPauseResumeAndSettings() throws Exception {
        String thing = "hx-t800-0a1b2c";
        Intent intent = screens.openFromHome("laser2@mail.test", thing, null);
        assertEquals(LaserVisualActivity2.class.getName(), intent.getComponent().getClassName());
        LaserVisualActivity2 screen = screens.open(LaserVisualActivity2.class, intent);

        // The map it pushes for on opening comes as event 8133: 40 x 30 cells centred in 1024.
        LaserMarkView2 map = screen.findViewById(R.id.visual_markView);
        waitFor(() -> map.getMapOrigin().x == 492 && map.getMapOrigin().y == 497);

        screen.findViewById(R.id.gyro_txt_water).performClick();
        screen.findViewById(R.id.gyro_txt_water_tank_three).performClick();
        awaitReported(thing, "water_level", "\"High\"");
        TextView clean = screen.findViewById(R.id.gyro_txt_clean);
        clean.performClick();
        awaitReported(thing, "working_status", "\"StartUp\"");
        clean.performClick();
        awaitReported(thing, "working_status", "\"Standby\"");
        awaitButton(clean, R.string.start);

        // Go to a point (view pixel / 2 cells - 492 - 20 across, - 497 - 15 down), pause, resume.
        screen.a(new RectF(0, 0, 1024, 1024), null);
        screen.findViewById(R.id.gyro_txt_pointing).performClick();
        tap(screen.findViewById(R.id.visual_graphicsView), 600, 560);
        screen.findViewById(R.id.ib_point_start).performClick();
        awaitReported(thing, "working_status", "\"PlanningLocation\"");
        assertEquals("[88,48]", MapScreens.reported(thing, "goto_point"));
        awaitButton(clean, R.string.gyro_stop);
        clean.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_btn1).performClick();
        awaitReported(thing, "working_status", "\"Standby\"");
        clean.performClick();
        awaitReported(thing, "working_status", "\"PlanningLocation\"");
        assertEquals("[88,48]", MapScreens.reported(thing, "goto_point"));

        // The settings button opens the robot's settings.
        screen.findViewById(R.id.title_right_img).performClick();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RobotSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(thing, ((RobotInfo) settings.getParcelableExtra("intent_data")).getThingName());
    }
}
