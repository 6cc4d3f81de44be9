package com.telradex.im.nim.contact.core.model;

/**
 * IContact的抽象实现类
 */
public abstract class AbsContact implements IContact{
}
