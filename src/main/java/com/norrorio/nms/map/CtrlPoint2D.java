/*
 * Holds a point's name together with a direction that places its label, storing the label's pixel
 * offset from the point in xOffset and yOffset. setDir records the direction and sets both
 * offsets, adding the given offset to the vertical one; updateOffset recomputes the offsets from
 * the stored direction.
 */
package com.norrorio.nms.map;

import java.awt.geom.Point2D;

/*
 * 节点的名称 和位置 用一个类来处理
 */
class CtrlPoint2D extends Point2D.Double
{
	private String mName;
	private int mDir;
	static final int OUT_TOP = 1;
	static final int OUT_DOWN = 2;
	static final int OUT_RIGHT = 3;
	static final int OUT_LEFT = 4;
	// 节点显示出来的位置
	public int xOffset = 0;
	public int yOffset = 0;

	CtrlPoint2D() {
		mName = "";
	}

	public void setName(String n) {
		mName = n;
	}

	public String getName() {
		return mName;
	}

	public void setDir(int dir) {
		setDir(dir, 0);
	}

	//offset offset equal the text size 
	public void setDir(int dir, int offset) {
		// For a direction other than the four constants, mDir is still stored but the offsets keep
		// their previous values. For example, OUT_RIGHT with offset 12 gives (5, 22).
		mDir = dir;
		switch (dir) {
		case OUT_TOP:
			xOffset = -35;
			yOffset = -10 + offset;
			break;
		case OUT_DOWN:
			xOffset = -35;
			yOffset = 20 + offset;
			break;
		case OUT_RIGHT:
			xOffset = 5;
			yOffset = 10 + offset;
			break;
		case OUT_LEFT:
			xOffset = -30;
			yOffset = -5 + offset;
			break;
		}
	}

	//按当前方向重新计算偏移量，上、下方向不使用offset
	public void updateOffset (int offset){
		switch (mDir){
		case OUT_TOP:
			xOffset = -35;
			yOffset = -10;
			break;
		case OUT_DOWN:
			xOffset = -35;
			yOffset = 20;
			break;
		case OUT_RIGHT:
			xOffset = 5;
			yOffset = 10+offset;
			break;
		case OUT_LEFT:
			xOffset = -30;
			yOffset = -5 + offset;
			break;
		}
	}
	public int getDir() {
		return mDir;
	}
}
