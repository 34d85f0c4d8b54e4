/*
 * Compares two objects cast to File. A directory ranks before a file, and any other pair is
 * ordered by name descending, so "b.txt" comes before "a.txt".
 */
package cn.egame.terminal.sdk.pay.tv.entrance;

import java.io.File;
import java.util.Comparator;

/**
 * 电视端SDK文件管理器，排序比较器
 * 目录排在文件之前，其余按文件名倒序排列
 * @ClassName: FileOrderComparator
 */
class FileOrderComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		File f1 = (File) o1;
		File f2 = (File) o2;
		if ((f1.isDirectory()) && (f2.isFile())) {
			return -1;
		}
		if ((f1.isFile()) && (f2.isDirectory())) {
			return 1;
		}
		return f2.getName().compareTo(f1.getName());
	}
}
