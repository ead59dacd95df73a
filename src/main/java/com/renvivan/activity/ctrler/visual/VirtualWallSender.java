/*
 * Turns lists of StraightLine shapes into point batches for four kinds of boundary: virtual wall
 * lines, virtual wall rectangles, laser walls and forbidden or planning zones. Each public send
 * method picks a builder, checks for a null result, fills a HashMap with that kind's key names and
 * hands it to postParams. postParams runs CloudApi.updateWallShadow on a background task. The
 * builders share the scale field, and the wall encoders also use canvasSize, so the constructor
 * chosen decides both values.
 */
package com.renvivan.activity.ctrler.visual;

import android.graphics.Point;
import android.util.Base64;

import com.renvivan.model.ResponseBean;
import com.renvivan.robot.RobotStatusCode;
import com.renvivan.util2.CloudClient;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.CloudApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Converts drawn shapes into robot coordinates and posts them through CloudApi.updateWallShadow. When
 * building the points fails, nothing is posted.
 */
public class VirtualWallSender {

    private WallListener listener;
    /**
     * Wall encodings subtract each scaled coordinate from this value; the two-argument constructor
     * leaves it at 0, so the encoded value becomes the negated scaled coordinate.
     */
    private int canvasSize;
    /**
     * Divisor that turns canvas coordinates into robot grid units in every builder; a value of 0
     * throws ArithmeticException, which the builder catches, and then nothing is posted.
     */
    private int scale;

    public VirtualWallSender(WallListener listener,int canvasSize, int scale) {
        this.listener = listener;
        this.canvasSize = canvasSize;
        this.scale = scale;
    }

    public VirtualWallSender(WallListener listener,int scale) {
        this.listener = listener;
        this.scale = scale;
    }

    /**
     * Sends each shape as a start and end point, in the compact Base64 form built by
     * encodeWallPoints.
     */
    public void sendVirtualWallLines(ArrayList<StraightLine> shapes, String commandName) {
        PointData pointData = encodeWallPoints(shapes);
        if (pointData != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("virtual_wall_line_point_num", pointData.getPointNum());
            params.put("virtual_wall_line_x", pointData.getEncodedX());
            params.put("virtual_wall_line_y", pointData.getEncodedY());
            // Post params
            postParams(params,commandName);
        }
    }

    /**
     * Unlike the wall methods, the laser and zone methods put the int arrays themselves into the
     * map, not Base64 strings.
     */
    public void sendLaserWall(ArrayList<StraightLine> shapes, String commandName,Point TriangleCenterpoint, List<Integer> offsetCoordinate) {
        PointData pointData = buildLaserPoints(shapes,TriangleCenterpoint,offsetCoordinate);
        if (pointData != null) {
            HashMap params = new HashMap<>();
            params.put("laser_wall_line_point_num", pointData.getPointNum());
            params.put("laser_wall_line_x", pointData.getXs());
            params.put("laser_wall_line_y", pointData.getYs());
            // Post params
            postParams(params,commandName);
        }
    }

    /**
     * Uses the same four-corner points as sendForbiddenZone, but sends them under the planning
     * keys and adds the planning working status.
     */
    public void sendPlanningRect(ArrayList<StraightLine> shapes, String commandName, Point TriangleCenterpoint, List<Integer> offsetCoordinate) {
        PointData pointData = buildForbiddenPoints(shapes, TriangleCenterpoint, offsetCoordinate);
        if (pointData != null) {
            HashMap params = new HashMap<>();
            params.put("working_status", RobotStatusCode.PLANNING_RECT.label);
            params.put("planning_rect_point_num", pointData.getPointNum());
            params.put("planning_rect_x", pointData.getXs());
            params.put("planning_rect_y", pointData.getYs());
            // Post params
            postParams(params,commandName);
        }
    }

    /**
     * Builds two points per shape, start then end, measured from the triangle center and then
     * shifted by the offset. A null center, an offset list with fewer than two entries, a null
     * shape or a zero scale throws inside the try, so the method returns null.
     */
    private PointData buildLaserPoints(ArrayList<StraightLine> shapes,Point TriangleCenterpoint,List<Integer> offsetCoordinate) {
        try {
            int[] xs, ys;
            StraightLine line = null;
            //it is triangle center point in grid
            int trianglePointX_TriangleCenterInGrid = TriangleCenterpoint.x;
            int trianglePointY_TriangleCenterInGrid = TriangleCenterpoint.y;
            int offsetx = offsetCoordinate.get(0);
            int offsety = offsetCoordinate.get(1);

            // Shape k fills indices 2k (start) and 2k+1 (end); an empty list gives empty arrays
            // and a point count of 0.
            xs = new int[shapes.size() * 2];
            ys = new int[shapes.size() * 2];

            // On even steps the next shape is loaded, and the following odd step reads the end
            // point of that same shape through the shared line variable.
            for (int i = 0; i < shapes.size() * 2; i++) {
                if (i % 2 == 0) {
                    //start point
                    line = shapes.get(i / 2);

                    // The division is on ints, so it truncates first; for example, startX 250,
                    // scale 10, center x 5 and offsetx 2 give 250/10 - 5 - 2 = 18.
                    int _x = (int) (Math.rint(line.getStartX()/scale - trianglePointX_TriangleCenterInGrid - offsetx));
                    int _y = (int) (Math.rint(line.getStartY()/scale - trianglePointY_TriangleCenterInGrid - offsety));

                    xs[i] = _x;
                    ys[i] = _y;


                } else {
                    //end point
                    int _x = (int) (Math.rint(line.getEndX()/scale - trianglePointX_TriangleCenterInGrid - offsetx));
                    int _y = (int) (Math.rint(line.getEndY()/scale - trianglePointY_TriangleCenterInGrid - offsety));

                    xs[i] = _x;
                    ys[i] = _y;

                }
            }
            // Build an object
            PointData pointData = new PointData();
            pointData.setXs(xs);
            pointData.setYs(ys);
            pointData.setPointNum(xs.length);

            return pointData;

        } catch (Exception e) {
            e.printStackTrace();
            // A null result tells the caller to skip the post; the exception is only printed.
            return null;
        }
    }

    /**
     * Sends the four corners of each shape as the robot's forbidden zones.
     */
    public void sendForbiddenZone(ArrayList<StraightLine> shapes, String commandName,Point TriangleCenterpoint, List<Integer> offsetCoordinate) {
        PointData pointData = buildForbiddenPoints(shapes, TriangleCenterpoint, offsetCoordinate);
        if (pointData != null) {
            HashMap params = new HashMap<>();
            params.put("forbidden_zone_point_num", pointData.getPointNum());
            params.put("forbidden_zone_x", pointData.getXs());
            params.put("forbidden_zone_y", pointData.getYs());
            // Post params
            postParams(params,commandName);
        }
    }

    // Four corners per shape, in the order A, B, C, D
    private PointData buildForbiddenPoints(ArrayList<StraightLine> shapes,Point TriangleCenterpoint,List<Integer> offsetCoordinate) {
        // Emits four corners per shape, with the same center and offset shift as buildLaserPoints
        // and the same failure cases, plus a null corner.
        try {
            int[] xs, ys;
            StraightLine line = null;

            //it is triangle center point in grid
            int trianglePointY_TriangleCenterInGrid = TriangleCenterpoint.y;
            int trianglePointX_TriangleCenterInGrid = TriangleCenterpoint.x;
            int offsetx = offsetCoordinate.get(0);
            int offsety = offsetCoordinate.get(1);
            LogUtil.warn("look---虚拟墙--",offsetx + "," + offsety);
            // Shape k fills indices 4k to 4k+3, as corners A, B, C, D.
            xs = new int[shapes.size() * 4];
            ys = new int[shapes.size() * 4];

            // The remainder of i by 4 picks the corner: 0 loads the shape and takes A, 1 takes B,
            // 2 takes C and 3 takes D.
            for (int i = 0; i < shapes.size() * 4; i++) {
                if (i % 4 == 0) {
                    // corner A
                    line = shapes.get(i / 4);
                    // Corners are read as StraightLine currently stores them; normalizeCorners is
                    // not applied here, so the sent order follows that stored order.
                    int _x = (int) (Math.rint(line.getPointA().x/scale - trianglePointX_TriangleCenterInGrid -offsetx));
                    int _y = (int) (Math.rint(line.getPointA().y /scale - trianglePointY_TriangleCenterInGrid -offsety));
                    xs[i] = _x;
                    ys[i] = _y;
                } else if (i % 4 == 3) {
                    // corner D
                    int _x = (int) (Math.rint(line.getPointD().x/scale - trianglePointX_TriangleCenterInGrid -offsetx));
                    int _y = (int) (Math.rint(line.getPointD().y /scale - trianglePointY_TriangleCenterInGrid -offsety));

                    xs[i] = _x;
                    ys[i] = _y;
                } else if (i % 4 == 2) {
                    // corner C
                    int _x = (int) (Math.rint(line.getPointC().x/scale - trianglePointX_TriangleCenterInGrid -offsetx));
                    int _y = (int) (Math.rint(line.getPointC().y /scale - trianglePointY_TriangleCenterInGrid -offsety));

                    xs[i] = _x;
                    ys[i] = _y;
                } else {
                    // corner B
                    int _x = (int) (Math.rint(line.getPointB().x /scale- trianglePointX_TriangleCenterInGrid -offsetx));
                    int _y = (int) (Math.rint(line.getPointB().y /scale - trianglePointY_TriangleCenterInGrid -offsety));

                    xs[i] = _x;
                    ys[i] = _y;
                }
            }
            // Build an object
            PointData pointData = new PointData();
            pointData.setXs(xs);
            pointData.setYs(ys);
            pointData.setPointNum(xs.length);

            return pointData;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Performs the same conversion as encodeWallPoints, step for step.
     */
    private PointData encodeWallSegments(ArrayList<StraightLine> shapes) {
        try {
            int y = 0;
            int x = 0;
            StraightLine line = null;
            List<Byte> tmpY = new ArrayList<>();
            List<Byte> tmpX = new ArrayList<>();

            for (int i = 0; i < shapes.size(); i++) {
                line = shapes.get(i);
                // Start Y
                y = (int) Math.rint(canvasSize - (line.getStartY() / scale));
                tmpY.add((byte) y);
                // End Y
                y = (int) Math.rint(canvasSize - (line.getEndY() / scale));
                tmpY.add((byte) y);
                // Start X
                x = (int) Math.rint(canvasSize - (line.getStartX() /scale));
                tmpX.add((byte) x);
                // End X
                x = (int) Math.rint(canvasSize - (line.getEndX() /scale));
                tmpX.add((byte) x);
            }

            // Byte to Base64
            String base64Y = Base64.encodeToString(GeometryUtils.toByteArray(tmpY), Base64.DEFAULT);
            String base64X = Base64.encodeToString(GeometryUtils.toByteArray(tmpX), Base64.DEFAULT);

            base64Y = base64Y.replaceAll("[\\s*\t\n\r]", "");
            base64X = base64X.replaceAll("[\\s*\t\n\r]", "");

            // Build an object
            PointData pointData = new PointData();
            pointData.setEncodedX(base64Y);
            pointData.setEncodedY(base64X);
            pointData.setPointNum(tmpY.size());

            return pointData;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Encodes each shape's start and end as one byte per coordinate, measured as canvasSize minus
     * the scaled value, then Base64-encodes the Y and X byte lists. Any exception inside the try,
     * such as a zero scale, makes it return null.
     */
    private PointData encodeWallPoints(ArrayList<StraightLine> shapes) {
        try {
            int y = 0;
            int x = 0;
            StraightLine line = null;
            List<Byte> tmpY = new ArrayList<>();
            List<Byte> tmpX = new ArrayList<>();

            // For each shape the Y list gets startY then endY, and the X list gets startX then
            // endX, so index 2k and 2k+1 belong to shape k in both lists.
            for (int i = 0; i < shapes.size(); i++) {
                line = shapes.get(i);
                // Start Y
                y = (int) Math.rint(canvasSize - (line.getStartY() /scale));
                tmpY.add((byte) y);
                // End Y
                y = (int) Math.rint(canvasSize - (line.getEndY() /scale));
                tmpY.add((byte) y);
                // Start X
                x = (int) Math.rint(canvasSize - (line.getStartX() /scale));
                tmpX.add((byte) x);
                // End X
                x = (int) Math.rint(canvasSize - (line.getEndX() /scale));
                tmpX.add((byte) x);
            }

            // Byte to Base64
            String base64Y = Base64.encodeToString(GeometryUtils.toByteArray(tmpY), Base64.DEFAULT);
            String base64X = Base64.encodeToString(GeometryUtils.toByteArray(tmpX), Base64.DEFAULT);

            // The pattern removes all whitespace (and '*'), leaving one unbroken Base64 string for
            // each axis.
            base64Y = base64Y.replaceAll("[\\s*\t\n\r]", "");
            base64X = base64X.replaceAll("[\\s*\t\n\r]", "");

            // Build an object
            PointData pointData = new PointData();
            pointData.setEncodedX(base64Y);
            pointData.setEncodedY(base64X);
            // Two points per shape, because the Y list gets one entry for each start and end.
            pointData.setPointNum(tmpY.size());

            return pointData;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends rectangle walls with the same byte encoding as sendVirtualWallLines, but under
     * rect-specific keys.
     */
    public void sendVirtualWallRects(ArrayList<StraightLine> shapes, boolean activeManualMode, String commandName) {

        PointData pointData = encodeWallPoints(shapes);

        if (pointData != null) {
            // Build map
            HashMap<String, Object> params = new HashMap<>();
            // In manual mode the same update also switches the robot into the planning-rect
            // working status.
            if (activeManualMode) // Planning mode
                params.put("working_status", RobotStatusCode.PLANNING_RECT.label);
            params.put("virtual_wall_rect_point_num", pointData.getPointNum());
            params.put("virtual_wall_rect_x", pointData.getEncodedX());
            params.put("virtual_wall_rect_y", pointData.getEncodedY());
            // Post params
            postParams(params,commandName);
        }
    }

    /**
     * Runs the shadow update through TaskExecutor; commandName and params are captured by the
     * anonymous task and read when sendRequest runs.
     */
    private void postParams(HashMap<String, Object> params,String commandName) {
        TaskExecutor.execute(new RequestTask<String>() {

            // Both outcome handlers are empty, so the result is never reported back to the caller
            // or the listener.
            @Override
            public void onFail(ResponseBean<String> response) {

            }

            @Override
            public void onSuccess(ResponseBean<String> response) {

            }

            @Override
            public ResponseBean<String> sendRequest() {
                ResponseBean<String> responseBean = new ResponseBean<>();
                String res = CloudApi.updateWallShadow(commandName, params, CloudClient.getInstance().getIotDataClient());
                // The string "error", matched without regard to case, marks a failure with status
                // "-100"; any other reply counts as status "1" and is kept as the response object.
                if (res.equalsIgnoreCase("error")) {
                    responseBean.setStatus("-100");
                } else {
                    responseBean.setStatus("1");
                }
                responseBean.setObject(res);
                return responseBean;
            }
        });
    }

}
