/*
 * Turns flow configuration JSON of node links into a map from each source node to its targets, and
 * uses that map to find nodes that take part in no link. resolveFlowTree rejects blank or
 * malformed input with IllegalArgumentException. getAloneNodes catches that exception and treats
 * the configuration as linking nothing, so every node is then reported.
 */
package kd.mmc.phm.common.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;

/**
 * 流程工具类。流程配置是节点间连线的 JSON，如 {"lines":[{"from":"n1","to":"n2"}]}
 */
public class FlowUtils {

    /**
     * 解析流程配置，得到每个节点的后续节点
     * @param flowConfig 流程配置
     * @return 节点ID -> 后续节点ID
     */
    public static Map<String, List<String>> resolveFlowTree(String flowConfig) {
        if (StringUtils.isBlank(flowConfig)) {
            throw new IllegalArgumentException(ResManager.loadKDString("流程配置为空。", "FlowUtils_0", "mmc-phm-opplugin"));
        }
        // LinkedHashMap keeps source nodes in the order they first appear. A repeated source
        // appends to its existing list, and duplicate targets are kept.
        Map<String, List<String>> tree = new LinkedHashMap<>();
        try {
            // A missing "lines" array, a non-object entry, or a link without "from" or "to" raises
            // a runtime exception that is rewrapped below. For example, {"lines":[{"from":"1"}]}
            // fails because link.get("to") is null.
            for (JsonElement line : JsonParser.parseString(flowConfig).getAsJsonObject().getAsJsonArray("lines")) {
                JsonObject link = line.getAsJsonObject();
                tree.computeIfAbsent(link.get("from").getAsString(), k -> new ArrayList<>()).add(link.get("to").getAsString());
            }
        } catch (RuntimeException e) {
            throw new IllegalArgumentException(ResManager.loadKDString("流程配置不是节点连线的 JSON。", "FlowUtils_1", "mmc-phm-opplugin"), e);
        }
        return tree;
    }

    /**
     * 取得没有任何连线的节点
     * @param nodeIdToName 节点ID -> 节点名称
     * @param flowConfig 流程配置，无法解析时视为没有连线
     * @return 未关联节点的名称
     */
    public static List<Object> getAloneNodes(Map<String, String> nodeIdToName, String flowConfig) {
        // Both ends of every link count as linked. With the link 1->2 and nodes 1, 2 and 3, only
        // the name of node 3 is returned.
        Set<String> linked = new HashSet<>();
        try {
            resolveFlowTree(flowConfig).forEach((from, tos) -> {
                linked.add(from);
                linked.addAll(tos);
            });
        } catch (IllegalArgumentException e) {
            // 无法解析的配置不连接任何节点
        }
        List<Object> aloneNodes = new ArrayList<>();
        // The result follows the iteration order of nodeIdToName.
        nodeIdToName.forEach((nodeId, name) -> {
            if (!linked.contains(nodeId)) {
                aloneNodes.add(name);
            }
        });
        return aloneNodes;
    }
}
