/*
 * A node of a fixed-depth quadtree whose nodes live in one array, laid out level by level. Level d
 * holds 4^d nodes in a grid of 2^d columns, stored row after row, with higher rows at larger y.
 * setChildren links a node to its four children in that array and splits its bounds into quarters.
 * insertRenderObj then walks an object down to the deepest node whose bounds fully hold the
 * object's bound rect. Nodes at depth QUADTREE_DEPTH - 1 are leaves and keep every object that
 * reaches them.
 */
package com.autonavi.indoor2d.sdk.render;

import com.autonavi.indoor2d.sdk.rendergeodef.Point2dFloat;
import com.autonavi.indoor2d.sdk.rendergeodef.Rect2dFloat;
import com.autonavi.indoor2d.sdk.rendergeodef.RenderGeoDef;

import java.util.ArrayList;

public class QuadtreeNode {
	
	public static final int LB = 0;
	public static final int RB = 1;
	public static final int LT = 2;
	public static final int RT = 3;
	
	/**
	 * Position in the flat node array, assigned by the parent's setChildren; index 0 is treated as
	 * the root.
	 */
	int mIndex = -1;
	/**
	 * 0 at the root. setChildren does not set it on children, so it must be set separately before
	 * a child's own setChildren or insertRenderObj runs.
	 */
	int mDepthvalue = 0; 
	int[] mArrChildrenIndex = new int[4];//注意，需要手动指定
	public Rect2dFloat mMapBoundRect = new Rect2dFloat();//节点的地理区域
	public ArrayList<IndoorRenderObj> mRenderObjList = new ArrayList<IndoorRenderObj>();//挂接的renderobj	
	public QuadtreeNode[] mChildren = new QuadtreeNode[4];
		
	/**
	 * nStartIndex is the array index where the next level starts. Sets the children's index and
	 * bounds but not their depth.
	 */
	public void setChildren(int nStartIndex,QuadtreeNode[] nodes)	{
			//叶子节点
			if(RenderGeoDef.QUADTREE_DEPTH == mDepthvalue + 1)
			{
				mArrChildrenIndex[0] = 0;
				mArrChildrenIndex[1] = 0;
				mArrChildrenIndex[2] = 0;
				mArrChildrenIndex[3] = 0;
				
				mChildren[0] = null;
				mChildren[1] = null;
				mChildren[2] = null;
				mChildren[3] = null;
				
			} else {
				// This level has 4^depth nodes ending just before nStartIndex. Example: at depth 1
				// with the next level at 5, node 3 is position 2, row 1, column 0, and its
				// children are 13, 14, 17 and 18.
				int nCount = (int)(mIndex - (nStartIndex - Math.pow(4,mDepthvalue)));//本层的第几个
				// The root is always position 0, whatever nStartIndex is; from the root with
				// nStartIndex 1, the children are 1, 2, 3 and 4.
				if(mIndex == 0)
					nCount = 0;

				int nNextdepthColumns = (int)Math.pow(2, mDepthvalue+1);//下一层网格的列数
				int nColumns = (int)(nNextdepthColumns*0.5);//本层网格的列数
				int nRow = nCount/nColumns;//本层的第几行
				int nRemains = nCount - nRow*nColumns;//余数
				
				//根据nRow 和nRemains确定子节点的nSrartIndex
				mArrChildrenIndex[0] = nStartIndex + nRow*nColumns*4 + nRemains*2;
				mArrChildrenIndex[1] = mArrChildrenIndex[0] + 1;
				mArrChildrenIndex[2] = mArrChildrenIndex[0] + nNextdepthColumns;
				mArrChildrenIndex[3] = mArrChildrenIndex[2] + 1;
				
				//从节点数组中取四个子节点
				mChildren[0] = nodes[mArrChildrenIndex[0]];
				mChildren[1] = nodes[mArrChildrenIndex[1]];
				mChildren[2] = nodes[mArrChildrenIndex[2]];
				mChildren[3] = nodes[mArrChildrenIndex[3]];
				
				mChildren[0].mIndex = mArrChildrenIndex[0];
				mChildren[1].mIndex = mArrChildrenIndex[1];
				mChildren[2].mIndex = mArrChildrenIndex[2];
				mChildren[3].mIndex = mArrChildrenIndex[3];
				
				//设置子节点的地理范围
				float fL = mMapBoundRect.xmin;//左
				float fR = mMapBoundRect.xmax;//右
				float fB = mMapBoundRect.ymin;//底
				float fT = mMapBoundRect.ymax;//顶
				// Children get exact halves of this node's rect on each axis, so slots 2 and 3
				// take the half with larger y.
				float fCX = fL+0.5f*mMapBoundRect.width();//x坐标中位
				float fCY = fB+0.5f*mMapBoundRect.height();//y坐标中位
				//设置近似的边界范围,粗放设置;
				mChildren[0].mMapBoundRect.setData(fL, fB, fCX, fCY);
				mChildren[1].mMapBoundRect.setData(fCX, fB, fR, fCY);
				mChildren[2].mMapBoundRect.setData(fL, fCY, fCX, fT);
				mChildren[3].mMapBoundRect.setData(fCX, fCY, fR, fT);				
						
		}			
	}
		
	public boolean isFullyContainRect(Rect2dFloat rect)
	{
		return mMapBoundRect.isFullyContainRect(rect);
	}
	
	public boolean isContainPoint(Point2dFloat point)
	{
		return mMapBoundRect.isContainPoint(point);
	}
	
	/**
	 * Tests children 0 to 3 and descends into the first whose bounds fully contain the object's
	 * bound rect. An object crossing a midline stays here. Returns the index of the node that
	 * stored it. Example: with a root covering 0..100 on both axes, x 40..60 stays at the root,
	 * while x 10..20, y 10..20 goes to child 0. Needs the bound rect from the path step and linked
	 * children.
	 */
	public int insertRenderObj(IndoorRenderObj renderObj)
	{
		Rect2dFloat rectF = renderObj.mIndoorObj.mMinBoundRect;
		if(RenderGeoDef.QUADTREE_DEPTH == mDepthvalue+1)
		{
			mRenderObjList.add(renderObj);
			return mIndex; 
		}
		
		int nInsertNo = 0;
		if(mChildren[0].isFullyContainRect(rectF))
		{
			nInsertNo = 0;
		}
		else if(mChildren[1].isFullyContainRect(rectF))
		{
			nInsertNo = 1;
		}
		else if(mChildren[2].isFullyContainRect(rectF))
		{
			nInsertNo = 2;
		}
		else if(mChildren[3].isFullyContainRect(rectF))
		{
			nInsertNo = 3;
		}
		else 
		{
			mRenderObjList.add(renderObj);
			return mIndex;
		}		
		return  mChildren[nInsertNo].insertRenderObj(renderObj);		
	}
	
	/**
	 * Unlinks the children and drops the stored objects but keeps the index, depth and bounds.
	 * setChildren must run again before insertRenderObj on a non-leaf node.
	 */
	public void clear()
	{
		mArrChildrenIndex[0] = 0;
		mArrChildrenIndex[1] = 0;
		mArrChildrenIndex[2] = 0;
		mArrChildrenIndex[3] = 0;
		mChildren[0] = null;
		mChildren[1] = null;
		mChildren[2] = null;
		mChildren[3] = null;
		
		if(null != mRenderObjList)
		{
			mRenderObjList.clear();
		}
	}

	/**
	 * Gives the linked children new quarter rects instead of editing theirs in place, so
	 * Rect2dFloat objects held elsewhere keep their old values. mChildren must already be linked.
	 */
	public void setChildrenMapBound(int nStartIndex)
	{
		//叶子节点不用设置地理范围
		if(RenderGeoDef.QUADTREE_DEPTH != mDepthvalue + 1)
		{						
			//设置子节点的地理范围
			float fL = mMapBoundRect.xmin;//左
			float fR = mMapBoundRect.xmax;//右
			float fB = mMapBoundRect.ymin;//底
			float fT = mMapBoundRect.ymax;//顶
			
			float fCX = fL+0.5f*mMapBoundRect.width();//x坐标中位
			float fCY = fB+0.5f*mMapBoundRect.height();//y坐标中位
			
			//设置近似的边界范围,粗放设置;
			//四个子节点，默认分配方法：LB, RB, LT, RT
			mChildren[0].mMapBoundRect = new Rect2dFloat(fL, fB, fCX, fCY);
			mChildren[1].mMapBoundRect = new Rect2dFloat(fCX, fB, fR, fCY);
			mChildren[2].mMapBoundRect = new Rect2dFloat(fL, fCY, fCX, fT);
			mChildren[3].mMapBoundRect = new Rect2dFloat(fCX, fCY, fR, fT);					
		}
	}
}
