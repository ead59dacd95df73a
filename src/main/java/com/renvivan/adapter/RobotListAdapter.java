/*
 * Binds each RobotInfo to an item_robot_recycler_view row showing its icon, battery, temperature,
 * nickname, room and a state line that depends on connection and device kind. onBindViewHolder
 * fills the row through updateStatusViews and setTemperatureText, hides the Lottie layout through
 * updateAnimation, and installs click and long-click handlers. A tap plays a short scale pulse and
 * hands the row to the one shared ClickDispatcher, which the adapter's handler runs 200 ms later
 * to call the listener; the clickPending flag it sets drops further taps until that run. A long
 * press opens either the version-state or the settings screen with the robot as an extra.
 */
package com.renvivan.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.welnotor.BatteryView;
import com.renvivan.R;
import com.renvivan.activity.setting.RobotSettingActivity;
import com.renvivan.activity.setting.RobotVersionStateActivity;
import com.renvivan.adapter.BaseRecyclerAdapter.ItemClickListener;
import com.renvivan.model.RobotInfo;
import com.renvivan.model.RobotStatus;
import com.renvivan.robot.RobotModel;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.RobotUtils;

import java.util.List;

public class RobotListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context context;
    protected LayoutInflater inflater;
    private List<RobotInfo> robots;
    private ItemClickListener<RobotInfo> listener;
    /**
     * Half of the tap-to-dispatch delay: the dispatcher is posted after clickDelay * 2, i.e. 200
     * ms, which equals the two 100 ms legs of createClickAnimation.
     */
    private final int clickDelay = 100;
    /**
     * True from ClickDispatcher.schedule until its run finishes; while set, taps on any row still
     * pulse but are not dispatched, so only one listener call is queued at a time across the whole
     * list.
     */
    boolean clickPending = false;
    /**
     * Created without a Looper argument, so it posts to the thread that constructed the adapter;
     * one instance serves every row.
     */
    private Handler handler = new Handler();
    /**
     * One dispatcher shared by all rows: schedule overwrites its position, robot and view, and
     * clickPending keeps that from happening while a run is still queued.
     */
    private ClickDispatcher clickDispatcher = new ClickDispatcher();

    public RobotListAdapter(Context context, List<RobotInfo> robots, ItemClickListener<RobotInfo> listener) {
        this.context = context;
        this.robots = robots;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, so onBindViewHolder, which reads robots directly, is only
        // reached when the list exists.
        return robots == null ? 0 : robots.size();
    }

    /**
     * Loads the data.json asset, loops it and makes the view visible before starting; reached only
     * from updateAnimation when isClick is true and nothing is already playing.
     */
    private void playRobotAnimation(LottieAnimationView img_anim) {
        img_anim.setAnimation("data.json");
        img_anim.loop(true);
        img_anim.setVisibility(View.VISIBLE);
        img_anim.playAnimation();
    }

    //绑定viewHolder数据
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        //      动画在线布局
        RelativeLayout relativeLayout = holder.findView(R.id.animation_layout);
        LottieAnimationView img_anim = holder.findView(R.id.robot_img_anim);
        //电量
        View batteryView = holder.findView(R.id.robot_battery);
        TextView batteryText = holder.findView(R.id.robot_battery_text);
        //new的温控器状态
        TextView robotImgTxt = holder.findView(R.id.robot_img_txt);
        //离线在线图标
        ImageView onlineIcon = holder.findView(R.id.robot_img_logo);
        //家属名
        TextView robotRoom = holder.findView(R.id.robot_room);
        //状态
        TextView robotState = holder.findView(R.id.robot_state);
        //类别
        TextView robotType = holder.findView(R.id.robot_type);
        // Uses the bound position argument.
        int position1 = position;
        // The robot is captured here for the handlers below, so they act on the object bound now,
        // while the tap passes the holder's adapter position as read at tap time.
        final RobotInfo robot = robots.get(position1);
        boolean isConnected = robot.isConnected();
//         设置图标在线离线
        robotImgTxt.setText("");

        // Runs before the nickname and state are set; it hides the battery views, picks the icon
        // background and, for thermostats, writes temperature text into robotImgTxt after it was
        // cleared above.
        updateStatusViews(((BatteryView) batteryView), batteryText, robotImgTxt, robotType, robot, isConnected);
        // A null nickname is blanked so a recycled row does not keep the previous robot's name.
        if (robot.getNickName() != null) {
            robotType.setText(robot.getNickName());
        } else {
            robotType.setText("");
        }

        //关闭动画
        updateAnimation(relativeLayout, img_anim, false);


        //类别  设置状态
        if (isConnected) {
            //插座
            if (RobotUtils.isWallSocket(robot.getThingName())) {
                // Connected things are checked in order: wall socket first, then the SOCK002
                // model, and anything else falls to the generic status title.
                robotState.setText(RobotUtils.getWallSocketStatus(robot, context));
            }
            //灯泡
            else if (RobotUtils.isModel(robot.getThingName(), RobotModel.ROBOT_MLITER_SOCK002)) {
                robotState.setText(RobotUtils.getLampSocketStatus(robot, context));
            }
            //地拖机器人
            else {
                robotState.setText(RobotUtils.getStatusTitle(robot, context));
            }
        } else {
            // Every disconnected device gets the same offline string whatever its kind.
            robotState.setText(R.string.robot_status_offline);
        }

        String roomName;
        // The room name is localized through RobotUtils before display; a null room blanks the
        // field so recycled rows don't keep stale text.
        if ((roomName = robot.getRoomName()) != null) {
            robotRoom.setText(RobotUtils.localizeName(context, roomName));
        } else {
            robotRoom.setText("");
        }

        // The avatar is drawn with the connection flag so online and offline rows differ; both
        // color arguments are transparent.
        onlineIcon.setImageBitmap(RobotUtils.getAvatarBitmap(context.getResources(), robot.getSmallAvatar(),
                isConnected, 0.4375f, R.color.trans, R.color.trans));
        // A fresh touch listener per bind; the click handler checks it and skips its own pulse
        // while it reports an animation.
        ScaleTouchListener touchListener = new ScaleTouchListener();
        holder.itemView.setOnTouchListener(touchListener);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //按下动画
                if (!touchListener.isAnimating()) {
                    v.startAnimation(createClickAnimation());
                }
                // Taps that arrive while a dispatch is queued get only the pulse. Example: two
                // taps 50 ms apart give one listener call, for the first tap's row, about 200 ms
                // after it.
                if (!clickPending) {
                    // Clears anything still posted on the shared handler so at most one dispatcher
                    // run is queued.
                    handler.removeCallbacksAndMessages(null);
                    // getAdapterPosition is read at tap time, so it reflects moves since binding,
                    // while the robot is the one captured at bind.
                    clickDispatcher.schedule(holder.getAdapterPosition(), robot, v);
                    handler.postDelayed(clickDispatcher, clickDelay * 2);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // An upgrading robot goes to the version-state screen under extra intent_bean;
                // every other robot goes to settings under intent_data, so the two screens read
                // different keys.
                if (RobotUtils.isUpgrading(robot)) {
                    Intent toRobotActivityIntent = new Intent(context, RobotVersionStateActivity.class);
                    toRobotActivityIntent.putExtra("intent_bean", robot);
                    context.startActivity(toRobotActivityIntent);
                } else {
                    Intent toRobotActivityIntent = new Intent(context, RobotSettingActivity.class);
                    toRobotActivityIntent.putExtra("intent_data", robot);
                    context.startActivity(toRobotActivityIntent);
                }
                // Returning true consumes the long press, so the click handler does not also fire
                // and no dispatch is scheduled.
                return true;
            }
        });
    }


    //创建viewHold
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        BaseViewHolder baseViewHolder = new BaseViewHolder(inflater.inflate(
                R.layout.item_robot_recycler_view, parent, false), context);
        return baseViewHolder;
    }

    /**
     * Runnable that holds the last scheduled tap and delivers it to the listener when the handler
     * runs it.
     */
    class ClickDispatcher implements Runnable {

        private int position;
        private RobotInfo info;
        private View view;

        /**
         * Sets clickPending before storing the fields; the caller posts this runnable right after.
         */
        public void schedule(int position, RobotInfo info, View view) {
            clickPending = true;
            this.position = position;
            this.info = info;
            this.view = view;
        }

        @Override
        public void run() {
            // A null listener still reaches the reset below, so taps keep being accepted without
            // one.
            if (listener != null) {
                listener.onItemClick(position, view, info);
            }
            // Reset only after the listener returns, reopening dispatch for the next tap.
            clickPending = false;
        }
    }

    /**
     * Scales the view from 1.0 to 1.08 about its center and, with one REVERSE repeat, back again:
     * 100 ms out and 100 ms back, 200 ms in total.
     */
    protected Animation createClickAnimation() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.08f, 1.0f, 1.08f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(1);
        scaleAnimation.setDuration(100);
        return scaleAnimation;
    }

    /**
     * 设置扫地机在线离线动画
     */
    private void updateAnimation(RelativeLayout relativeLayout, LottieAnimationView img_anim, boolean isClick) {
        /*
         * 在线离线更新动画
         */
        if (isClick) {
            // Starts only when not already playing, so repeated calls don't restart the loop.
            if (!img_anim.isAnimating()) {
                relativeLayout.setVisibility(View.VISIBLE);
                playRobotAnimation(img_anim);
            }
        } else {
            // The false path is the one onBindViewHolder takes, hiding the animation layout on
            // every bind.
            stopAnimation(img_anim);
            relativeLayout.setVisibility(View.GONE);
        }
    }


    /**
     * new状态白色图标改变
     */
    private void updateStatusViews(BatteryView batteryView, TextView batteryText, TextView robotImgTxt, TextView robotType, RobotInfo robot, boolean isConnected) {
        // Both battery views start hidden on every bind; only the connected cleaning-robot branch
        // shows them again, so recycled rows never carry a stale battery.
        batteryText.setVisibility(View.GONE);
        batteryView.setVisibility(View.GONE);

        // Branch order matters: the lamp test runs before the socket test, and a thing matching
        // none of the four kinds gets no background set here.
        if (RobotUtils.isLamp(robot.getThingName())) {
            robotImgTxt.setBackgroundResource(isConnected ? R.drawable.lamp_on : R.drawable.lamp_offline);
        }
        //插座
        else if (RobotUtils.isSocket(robot.getThingName())) {
            //新版插座
            if (RobotUtils.isWallSocket(robot.getThingName())) {
                // Within sockets the wall socket is tested first, then the SOCK002 model, and any
                // other socket gets the plain socket icons.
                robotImgTxt.setBackgroundResource(isConnected ? R.drawable.wall_sock_online : R.drawable.wall_sock_offline);
            }
            //灯泡
            else if (RobotUtils.isModel(robot.getThingName(), RobotModel.ROBOT_MLITER_SOCK002)) {
                robotImgTxt.setBackgroundResource(isConnected ? R.drawable.lamp_sock_online : R.drawable.lamp_sock_offline);
            } else {
                robotImgTxt.setBackgroundResource(isConnected ? R.drawable.sock_online : R.drawable.sock_offline);
            }


        } else if (RobotUtils.isCleaningRobot(robot.getThingName())) {
            robotImgTxt.setBackgroundResource(isConnected ? R.drawable.img_floor_robot_online : R.drawable.img_floor_robot_offline);
            // Battery is shown only while connected; an offline robot shows just the offline
            // image.
            if (isConnected) {
                batteryText.setVisibility(View.VISIBLE);
                batteryView.setVisibility(View.VISIBLE);
                LogUtil.info("电量", robot.getBattery() + "");
                // The value is shown as plain text with a percent sign, e.g. 80 becomes 80%, and
                // the same value drives the BatteryView.
                batteryText.setText(robot.getBattery() + "%");
                batteryView.setData(robot.getBattery(), true);
            }
        } else if (RobotUtils.isThermostat(robot.getThingName())) {
            //温控器
            robotImgTxt.setBackgroundResource(isConnected ? R.drawable.temper_online : R.drawable.temper_offline);
            // Only thermostats write text into robotImgTxt; it was cleared in onBindViewHolder
            // before this call.
            setTemperatureText(robotImgTxt, robot);


        }

    }

    /**
     * 温控器 室内 、室外、混合设置
     */
    private void setTemperatureText(TextView item_robot_img_txt, RobotInfo robot) {
        // A null status or empty control mode returns without touching the text, leaving the empty
        // string set during binding.
        RobotStatus mRobotStatus = robot.getmRobotStatus();
        if (mRobotStatus != null) {
            String mode = mRobotStatus.getControl_mode();
            if (!TextUtils.isEmpty(mode)) {
                String temerTxt = "";
                // Mode inter shows the air temperature, outer the floor temperature and double
                // both; each double is turned into a string by appending an empty string and
                // placed into the temper_num format.
                if (mode.equals("inter")) {
                    double t = mRobotStatus.getAir_tem();
                    temerTxt = String.format(context.getResources().getString(R.string.temper_num),
                            t + "");
                } else if (mode.equals("outer")) {
                    double t = mRobotStatus.getFloor_tem();
                    temerTxt = String.format(context.getResources().getString(R.string.temper_num),
                            t + "");
                } else if (mode.equals("double")) {
                    double inter = mRobotStatus.getAir_tem();
                    double outer = mRobotStatus.getFloor_tem();
                    StringBuilder inter_s = new StringBuilder(String.format(context.getResources().getString(R.string.temper_num),
                            inter + ""));
                    StringBuilder outer_s = new StringBuilder(String.format(context.getResources().getString(R.string.temper_num),
                            outer + ""));
                    // For double the two formatted values are joined with a newline and a slash,
                    // e.g. air 21.5 and floor 24.0 show the formatted 21.5 on the first line and /
                    // followed by the formatted 24.0 on the second.
                    temerTxt = inter_s + "\n" + "/" + outer_s;
                }
                // An unrecognised mode still reaches this line and sets an empty string.
                item_robot_img_txt.setText(temerTxt);
            }
        }

    }

    private void stopAnimation(LottieAnimationView anim) {
        // Acts only while playing; a stopped view is left as it is.
        if (anim.isAnimating()) {
            anim.clearAnimation();
            anim.invalidate();
        }
    }

}
