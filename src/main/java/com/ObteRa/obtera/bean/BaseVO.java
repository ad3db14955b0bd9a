package com.ObteRa.obtera.bean;

import java.io.Serializable;

/**
 * 公共字段实体的基类, 由 JSONHelper 按 public 字段反射填充; 可序列化, 以便放进 Intent 或 SP
 */
public class BaseVO implements Serializable {
}
