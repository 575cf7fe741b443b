package kd.bos.db;

/**
 * 平台类的替身（stand-in for the host platform's class）：数据库路由；替身只有一个数据库。
 */
public class DBRoute {

    public DBRoute(String routeKey) {
    }
}
