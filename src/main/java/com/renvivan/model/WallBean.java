/*
 * Groups the geometry of a map overlay. Wall lines and wall rectangles are byte coordinate arrays
 * with their own point counts, while forbidden-zone, planning and laser-wall coordinates are int
 * arrays, each split into separate x and y arrays. Map origin, width and height sit alongside
 * them. Setters and getters pass array and list references through unchanged. toString prints
 * every field, using Arrays.toString so arrays show their contents instead of identity hashes.
 */
package com.renvivan.model;

import java.util.Arrays;
import java.util.List;

public class WallBean {

	/**
	 * These counts are kept apart from the arrays they describe and are never checked against the
	 * array lengths.
	 */
	private int wall_line_point_num;
	private int wall_rect_point_num;
	/**
	 * Java bytes are signed, so each coordinate here ranges from -128 to 127; a value stored as
	 * (byte) 200 reads back as -56 unless the reader masks it with 0xFF.
	 */
	private byte[] wall_line_x = null;
	private byte[] wall_line_y = null;
	private byte[] wall_rect_x = null;
	private byte[] wall_rect_y = null;

	//禁行区
	private int[] forbidden_zone_x=null;
	private int[] forbidden_zone_y=null;

	//规划线
	private int[] planning_rect_x;
	private int[] planning_rect_y;

	//激光扫描到的墙
	private int[] laser_wall_line_x;
	private int[] laser_wall_line_y;

	//地图原点坐标
	private List<Integer> MapOrigin;
	private int MapWidth;
	private int MapHigh;

	public int[] getForbidden_zone_x() {
		return forbidden_zone_x;
	}

	public int[] getForbidden_zone_y() {
		return forbidden_zone_y;
	}

	public int[] getLaser_wall_line_x() {
		return laser_wall_line_x;
	}

	public int[] getLaser_wall_line_y() {
		return laser_wall_line_y;
	}

	public int getMapHigh() {
		return MapHigh;
	}

	public List<Integer> getMapOrigin() {
		return MapOrigin;
	}

	public int getMapWidth() {
		return MapWidth;
	}

	public int[] getPlanning_rect_x() {
		return planning_rect_x;
	}

	public int[] getPlanning_rect_y() {
		return planning_rect_y;
	}

	public int getWall_line_point_num() {
		return wall_line_point_num;
	}

	public byte[] getWall_line_x() {
		return wall_line_x;
	}

	public byte[] getWall_line_y() {
		return wall_line_y;
	}

	public int getWall_rect_point_num() {
		return wall_rect_point_num;
	}

	public byte[] getWall_rect_x() {
		return wall_rect_x;
	}

	public byte[] getWall_rect_y() {
		return wall_rect_y;
	}

	public void setForbidden_zone_x(int[] forbidden_zone_x) {
		this.forbidden_zone_x = forbidden_zone_x;
	}

	public void setForbidden_zone_y(int[] forbidden_zone_y) {
		this.forbidden_zone_y = forbidden_zone_y;
	}

	public void setLaser_wall_line_x(int[] laser_wall_line_x) {
		this.laser_wall_line_x = laser_wall_line_x;
	}

	public void setLaser_wall_line_y(int[] laser_wall_line_y) {
		this.laser_wall_line_y = laser_wall_line_y;
	}

	public void setMapHigh(int mapHigh) {
		MapHigh = mapHigh;
	}

	public void setMapOrigin(List<Integer> mapOrigin) {
		MapOrigin = mapOrigin;
	}

	public void setMapWidth(int mapWidth) {
		MapWidth = mapWidth;
	}

	public void setPlanning_rect_x(int[] planning_rect_x) {
		this.planning_rect_x = planning_rect_x;
	}

	public void setPlanning_rect_y(int[] planning_rect_y) {
		this.planning_rect_y = planning_rect_y;
	}

	public void setWall_line_point_num(int wall_line_point_num) {
		this.wall_line_point_num = wall_line_point_num;
	}

	public void setWall_line_x(byte[] wall_line_x) {
		this.wall_line_x = wall_line_x;
	}

	public void setWall_line_y(byte[] wall_line_y) {
		this.wall_line_y = wall_line_y;
	}

	public void setWall_rect_point_num(int wall_rect_point_num) {
		this.wall_rect_point_num = wall_rect_point_num;
	}

	public void setWall_rect_x(byte[] wall_rect_x) {
		this.wall_rect_x = wall_rect_x;
	}

	public void setWall_rect_y(byte[] wall_rect_y) {
		this.wall_rect_y = wall_rect_y;
	}

	@Override
	public String toString() {
		// Arrays.toString prints a null array as "null" rather than throwing, so this works before
		// any setter has been called.
		return "WallBean{" +
				"wall_line_point_num=" + wall_line_point_num +
				", wall_rect_point_num=" + wall_rect_point_num +
				", wall_line_x=" + Arrays.toString(wall_line_x) +
				", wall_line_y=" + Arrays.toString(wall_line_y) +
				", wall_rect_x=" + Arrays.toString(wall_rect_x) +
				", wall_rect_y=" + Arrays.toString(wall_rect_y) +
				", forbidden_zone_x=" + Arrays.toString(forbidden_zone_x) +
				", forbidden_zone_y=" + Arrays.toString(forbidden_zone_y) +
				", planning_rect_x=" + Arrays.toString(planning_rect_x) +
				", planning_rect_y=" + Arrays.toString(planning_rect_y) +
				", laser_wall_line_x=" + Arrays.toString(laser_wall_line_x) +
				", laser_wall_line_y=" + Arrays.toString(laser_wall_line_y) +
				", MapOrigin=" + MapOrigin +
				", MapWidth=" + MapWidth +
				", MapHigh=" + MapHigh +
				'}';
	}
}
