/*
 * Pairs an ordering number with an arbitrary content object. Instances come only from
 * makeStoryCompItem, and the content is never null because the constructor sets a placeholder and
 * setCompItem ignores null.
 */
package com.garvarex.model.topic;

/**
 * 增加序号属性的编辑项内容类
 */
public class StoryCompItem
{
	// 顺序号码
	private int       mSerNum;
	// 编辑项内容对象
	private Object    mCompItem;

	/**
	 * 私有的构造函数，强迫使用 makeStoryCompItem 来生产对象
	 * 
	 */
	private StoryCompItem()
	{
		// 一定要new Object(), 不能mCompItem = null;
		// 下面的设置函数有判断，而且这个构造最后也不能要null
		mCompItem = new Object();
	}

	public Object getCompItem()
	{
		return mCompItem;
	}

	public void setCompItem(Object aCompItem)
	{
		if (aCompItem != null)
		{
			mCompItem = aCompItem;
		}
	}

	public int getSerNum()
	{
		return mSerNum;
	}
	
	private void setSerNum(int aSerNum)
	{
		mSerNum = aSerNum;
	}

	public static StoryCompItem makeStoryCompItem(int aSerNum, Object aCompItem)
	{
		StoryCompItem result = new StoryCompItem();
		result.setSerNum(aSerNum);
		result.setCompItem(aCompItem);
		return result;
	}
}
