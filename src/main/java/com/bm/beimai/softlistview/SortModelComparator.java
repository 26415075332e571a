/*
 * Applies the same ordering as PinyinComparator to SortModel objects: "@" first, "#" last, others
 * by String.compareTo.
 */
package com.bm.beimai.softlistview;

import java.util.Comparator;

public class SortModelComparator implements Comparator
{

	@Override
	public int compare(Object o1, Object o2) {
		return compareSortModels((SortModel)o1,
				(SortModel)o2);
	}
	
	/**
	 * 比较两个SortModel，按照a-z排序
	 * 
	 * @param model1
	 * @param model2
	 * @return int (<0, 0, >0)
	 * @Description 依次 '@', 'a', 'b', 'c', ..., '#'
	 */
	public  int compareSortModels(com.bm.beimai.softlistview.SortModel model1, com.bm.beimai.softlistview.SortModel model2) {
		// Equality is checked first, so two "#" rows compare as 0 rather than 1; "C" against "@"
		// returns 1.
		if(model1.getSortLetters().equals(model2.getSortLetters()))
		{
			return 0;
		}
		else if(model1.getSortLetters().equals("@") || model2.getSortLetters().equals("#"))
		{
			return -1;
		}
		else if(model1.getSortLetters().equals("#") || model2.getSortLetters().equals("@"))
		{
			return 1;
		}
		else 
		{
			return model1.getSortLetters().compareTo(model2.getSortLetters());
		}
	}

}
