package kd.bos.dataentity.entity;

import java.util.ArrayList;

/**
 * 平台类的替身（stand-in for the host platform's class）：分录行的列表。
 */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {
}
