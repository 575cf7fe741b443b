/*
 * Stands in for the host in tests. It builds in-memory data objects from field name and value
 * pairs, optionally saves them, and takes a validator through its setup calls before validate,
 * returning the error messages.
 */
package kd.mmc.phm.opplugin;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ValidateContext;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 测试中代替宿主：建数据包，把数据包交给校验器，读出错误信息。
 */
public final class Host {

    /**
     * Arguments alternate between field name and value. For example, obj("x", "id", 1L) sets id to
     * 1, while an odd count fails on the last name.
     */
    public static DynamicObject obj(String entityName, Object... fieldValues) {
        DynamicObject obj = new DynamicObject(new DynamicObjectType(entityName));
        for (int i = 0; i < fieldValues.length; i += 2) {
            obj.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        return obj;
    }

    /**
     * Saving at once lets later queries and loadSingle calls in the test find the record.
     */
    public static DynamicObject stored(String entityName, Object... fieldValues) {
        DynamicObject obj = obj(entityName, fieldValues);
        SaveServiceHelper.update(obj);
        return obj;
    }

    public static DynamicObjectCollection rows(DynamicObject... rows) {
        DynamicObjectCollection collection = new DynamicObjectCollection();
        collection.addAll(Arrays.asList(rows));
        return collection;
    }

    /**
     * At least one record is required, because the first record's type builds the validate
     * context. The option is set before initializeConfiguration so that validators reading
     * operation variables such as confType see them.
     */
    public static List<String> validate(AbstractValidator validator, OperateOption option, DynamicObject... records) {
        validator.setDataEntities(Arrays.stream(records).map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new));
        validator.setOption(option);
        validator.setValidateContext(new ValidateContext(records[0].getDynamicObjectType()));
        validator.initializeConfiguration();
        validator.validate();
        return validator.getErrorMessages();
    }

    /**
     * Uses an empty OperateOption, so no operation variables are set.
     */
    public static List<String> validate(AbstractValidator validator, DynamicObject... records) {
        return validate(validator, new OperateOption(), records);
    }
}
