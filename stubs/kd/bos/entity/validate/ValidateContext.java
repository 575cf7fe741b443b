package kd.bos.entity.validate;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * 平台类的替身（stand-in for the host platform's class）：校验上下文。
 */
public class ValidateContext {

    private final DynamicObjectType subEntityType;

    public ValidateContext(DynamicObjectType subEntityType) {
        this.subEntityType = subEntityType;
    }

    public DynamicObjectType getSubEntityType() {
        return subEntityType;
    }
}
