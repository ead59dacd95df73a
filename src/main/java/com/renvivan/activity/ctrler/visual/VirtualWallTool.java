package com.renvivan.activity.ctrler.visual;

import java.util.ArrayList;

/**
 * Holds only constants and the listener interface, and keeps no state of its own.
 */
public class VirtualWallTool {

    /**
     * 添加虚拟墙覆盖物
     */
    public static final String ADD_WALL_COMMAND = "add_virtual_wall";
    /**
     * 删除虚拟墙覆盖物
     */
    public static final String DEL_WALL_COMMAND = "del_virtual_wall";
    /**
     * 空闲状态
     */
    public static final int STATE_IDLE = 0;
    /**
     * 画线状态
     */
    public static final int STATE_DRAWING = 1;
    /**
     * 编辑状态
     */
    public static final int STATE_EDITING = 2;
    /**
     * 覆盖物类型：矩形
     */
    public static final String TYPE_RECT = "Rect";
    /**
     * 覆盖物类型：直线
     */
    public static final String TYPE_LINE = "Line";

    /**
     * Each callback passes the shape involved and the full collection after the change.
     */
    public interface ShapeListener {
        /**
         * 当添加覆盖矩形的后，回调本方法，通知矩形集合改变
         *
         * @param type      覆盖类型     这里类型是固定的
         * @param shape     当前覆盖物中的点
         * @param shapeList 覆盖物集合
         */
        void onShapeAdded(int type, StraightLine shape, ArrayList<StraightLine> shapeList);

        /**
         * 当删除覆盖矩形后，回调本方法，通知矩形集合改变
         *
         * @param type      覆盖类型     这里类型是固定的
         * @param shape     当前覆盖物中的点
         * @param shapeList 覆盖物集合
         */
        void onShapeRemoved(int type, StraightLine shape, ArrayList<StraightLine> shapeList);

        /**
         * 状态机，切换相应状态，主要用于对相应的数据进行处理
         */
        void onStateChanged(int state);
    }

}
