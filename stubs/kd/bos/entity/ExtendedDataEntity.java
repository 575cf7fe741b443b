package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 平台类的替身（stand-in for the host platform's class）：交给校验器的一个数据包。
 */
public class ExtendedDataEntity {

    private final DynamicObject dataEntity;

    public ExtendedDataEntity(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    public DynamicObject getDataEntity() {
        return dataEntity;
    }
}
