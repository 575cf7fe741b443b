package kd.bos.dataentity.resource;

/**
 * 平台类的替身（stand-in for the host platform's class）：多语言资源，替身直接返回给定文本。
 */
public class ResManager {

    public static String loadKDString(String text, String key, String project) {
        return text;
    }
}
