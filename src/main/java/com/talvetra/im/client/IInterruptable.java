package com.talvetra.im.client;

/**
 * 可中断对象，允许链接中断的时候中断所有跟该链接消息有关系的线程
 */
public interface IInterruptable {
	/**
	 * 通过改函数可以中断当前的对象
	 */
	public void interrupt();
}
