/*
 * A plain data holder bundling a root value, a width, a list of integer vectors, and a ring flag
 * that defaults to false.
 */
package com.norrorio.nms.map.dialog;

import java.util.LinkedList;
import java.util.Vector;

class TreeInfo {
	TreeInfo(int root, int width, LinkedList<Vector<Integer>> tree) {
		this.root = root;
		this.width = width;
		this.tree = tree;
	}
	
	public boolean rootInRing = false;
	public int root = 0;
	public int width = 0;
	public LinkedList<Vector<Integer>> tree;
}
