/*
 * Declares a queue contract on top of Collection, with insert, remove and inspect operations.
 */
package com.android.core;

import java.util.Collection;

/**
 * 自定义对列
 * 
 * 
 */
public interface Queue<E> extends Collection<E> {
	boolean offer(E object);

	E poll();

	E remove();

	E peek();

	E element();
	/**
	 * 添加对列元素
	 * @param object
	 * @return
	 */
	boolean add(E object);
}
