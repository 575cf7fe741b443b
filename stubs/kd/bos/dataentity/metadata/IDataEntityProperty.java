package kd.bos.dataentity.metadata;

/**
 * 平台接口的替身（stand-in for the host platform's interface）：实体上的一个属性。
 */
public interface IDataEntityProperty {
}
