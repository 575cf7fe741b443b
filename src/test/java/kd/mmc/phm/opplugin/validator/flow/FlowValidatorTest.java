/*
 * Tests the flow definition validators. It covers sub-flow cycles found through stored node and
 * sub-flow rows, checks on node names, cycles and control formulas, and link checks on submit that
 * rely on FlowUtils parsing. Stored rows are inserted with SQL on the phm route, while the flows
 * under validation are built in memory.
 */
package kd.mmc.phm.opplugin.validator.flow;

import static kd.mmc.phm.opplugin.Host.obj;
import static kd.mmc.phm.opplugin.Host.rows;
import static kd.mmc.phm.opplugin.Host.validate;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;

class FlowValidatorTest {

    private static final String FLOW = "phm_flowdefine";

    // 存入一个流程的节点及各节点的子流程
    private static void storeFlow(long flowId, long nodeEntryId, Long subFlowId) {
        // The node row records that the flow owns a node entry. The optional sub-flow row records
        // that this node calls another flow, so together they say "flow X calls flow Y".
        DBRoute route = new DBRoute("phm");
        DB.execute(route, "insert into t_phm_flownode (fid, fentryid) values (?, ?)", new Object[] {flowId, nodeEntryId});
        if (subFlowId != null) {
            DB.execute(route, "insert into t_phm_subflow (fentryid, fflowdefineid) values (?, ?)",
                    new Object[] {nodeEntryId, subFlowId});
        }
    }

    /**
     * The node named 审批 gets one sub-flow row per id, numbered from 1. The node named 开始 gets
     * none, so only the first node can report a cycle.
     */
    private static DynamicObject flowWithSubFlows(long id, long... subFlowIds) {
        DynamicObject[] subs = new DynamicObject[subFlowIds.length];
        for (int i = 0; i < subFlowIds.length; i++) {
            subs[i] = obj("phm_subflow", "seq", i + 1, "flownumber", obj(FLOW, "id", subFlowIds[i]));
        }
        return obj(FLOW, "id", id, "flownodeentryentity", rows(
                obj("phm_flownode", "nodename", "审批", "flowsubentryentity", rows(subs)),
                obj("phm_flownode", "nodename", "开始")));
    }

    @Test
    void subFlowMayNotLeadBackToTheSavedFlow() {
        // Stored flow 200 calls 100, so saving 100 with sub-flows 200 and 300 leads back to it
        // through row 1. Flow 300 calls nothing and adds no message.
        storeFlow(200L, 2001L, 100L);
        storeFlow(300L, 3001L, null);
        List<String> messages = validate(new FlowDefineSubFlowValidator(), flowWithSubFlows(100L, 200L, 300L));
        assertEquals(List.of("流程节点:审批的“子流程”第1行的子流程存在当前流程。"), messages);
    }

    @Test
    void subFlowLeadingBackThroughTwoLevelsIsFound() {
        // The chain 400 -> 500 -> 600 -> 400 returns two levels down and is still reported on row
        // 1.
        storeFlow(500L, 5001L, 600L);
        storeFlow(600L, 6001L, 400L);
        List<String> messages = validate(new FlowDefineSubFlowValidator(), flowWithSubFlows(400L, 500L));
        assertEquals(List.of("流程节点:审批的“子流程”第1行的子流程存在当前流程。"), messages);
    }

    /**
     * Responsible users get ids 1 to persons. The formula text has the form count;operator;value.
     */
    private static DynamicObject resourceRow(boolean control, String formula, String dealtype, int persons) {
        DynamicObject[] users = new DynamicObject[persons];
        for (int i = 0; i < persons; i++) {
            users[i] = obj("bos_user", "id", (long) i + 1);
        }
        return obj("phm_flowresource", "seq", 1, "control", control, "formula", formula, "dealtype", dealtype,
                "depersonliable", rows(users));
    }

    /**
     * Wraps one resource row in a single node of an unsaved flow.
     */
    private static List<String> validateNode(String nodeName, BigDecimal cycle, DynamicObject resource) {
        return validate(new FlowDefineValidate(), obj(FLOW, "flownodeentryentity", rows(
                obj("phm_flownode", "nodename", nodeName, "nodecycle", cycle, "resourcesubentryentity", rows(resource)))));
    }

    @Test
    void flowDefineChecksNodeNameCycleControlAndTimedDeliverable() {
        // An empty name, a zero cycle, control switched on with an empty formula, and the timed
        // deal type give four messages in this order. A name, a cycle of 1, and the formula
        // count;>;1 with two users pass.
        assertEquals(List.of("请填写流程节点的周期（天）。", "流程节点：的“交付物”第1行，请填写“控制配置”",
                        "存在流程节点“名称”未填写。", "存在交付物\"处理方式\"为\"定时\"的节点,节点\"周期\"未填写。"),
                validateNode("", BigDecimal.ZERO, resourceRow(true, "", "cycle", 1)));
        assertEquals(List.of(), validateNode("审批", BigDecimal.ONE, resourceRow(true, "count;>;1", "cycle", 2)));
    }

    @Test
    void controlValueIsComparedWithTheNumberOfResponsiblePersons() {
        // With two users, ">" needs a value below 2, so 2 fails. With "=" a value up to the user
        // count passes, so 2 passes and 3 fails.
        assertEquals(List.of("流程节点：审批的“交付物”第1行，控制配置“比较值”必须小于责任人数量。"),
                validateNode("审批", BigDecimal.ONE, resourceRow(true, "count;>;2", null, 2)));
        assertEquals(List.of(), validateNode("审批", BigDecimal.ONE, resourceRow(true, "count;=;2", null, 2)));
        assertEquals(List.of("流程节点：审批的“资源”第1行，控制配置“比较值”不能大于责任人数量。"),
                validateNode("审批", BigDecimal.ONE, resourceRow(true, "count;=;3", null, 2)));
    }

    /**
     * Node names are 节点 followed by the id, and the link JSON is stored in flowconf_tag.
     */
    private static DynamicObject flowToSubmit(String config, String... nodeIds) {
        DynamicObject[] nodes = new DynamicObject[nodeIds.length];
        for (int i = 0; i < nodeIds.length; i++) {
            nodes[i] = obj("phm_flownode", "nodeid", nodeIds[i], "nodename", "节点" + nodeIds[i]);
        }
        return obj(FLOW, "flowconf_tag", config, "flownodeentryentity", rows(nodes));
    }

    @Test
    void submittedFlowNeedsNodesAllLinked() {
        String config = "{\"lines\":[{\"from\":\"1\",\"to\":\"2\"}]}";
        // A flow with no nodes gets only the node-required message. Nodes 1, 2 and 3 with the link
        // 1->2 leave node 3 unlinked. Nodes 1 and 2 pass.
        List<String> messages = validate(new FlowSubmitValidator(),
                flowToSubmit(config), flowToSubmit(config, "1", "2", "3"), flowToSubmit(config, "1", "2"));
        assertEquals(List.of("必须存在一个节点。", "存在未关联的流程节点：[节点3]"), messages);
    }

    @Test
    void unreadableFlowConfigIsReportedAndLinksNoNode() {
        // A link without "to" makes parsing fail. The parse message is reported, and because
        // getAloneNodes then sees no links, both nodes are listed.
        List<String> messages = validate(new FlowSubmitValidator(), flowToSubmit("{\"lines\":[{\"from\":\"1\"}]}", "1", "2"));
        assertEquals(List.of("解析流程异常：流程配置不是节点连线的 JSON。", "存在未关联的流程节点：[节点1, 节点2]"), messages);
    }
}
