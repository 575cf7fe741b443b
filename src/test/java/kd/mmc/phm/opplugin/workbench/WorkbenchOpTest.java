/*
 * Tests the workbench operation plugins against one stored process instance. Handled task notices
 * should update deliverables, tasks, nodes, process state and schedule plans, and a task whose
 * deliverable is done should not start. For task n the ids are 20+n for the task, 30+n for the
 * deliverable, 40+n for the notice and 50+n for the schedule plan.
 */
package kd.mmc.phm.opplugin.workbench;

import static kd.mmc.phm.opplugin.Host.obj;
import static kd.mmc.phm.opplugin.Host.rows;
import static kd.mmc.phm.opplugin.Host.stored;
import static kd.mmc.phm.opplugin.Host.validate;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MemoryStore;

class WorkbenchOpTest {

    /**
     * The tests read node state straight from these fields after the plugins run, rather than
     * reloading the process.
     */
    private DynamicObject process;
    private DynamicObject node1;
    private DynamicObject node2;

    // 流程实例 100：节点 n1 有任务 T1、T2，节点 n2 有任务 T3；每个任务一个交付物和一个调度计划
    @BeforeEach
    void storeProcess() {
        // The store is cleared first so that every test starts from the same three tasks.
        MemoryStore.clear();
        node1 = obj("phm_processhistory_node", "id", 11L, "nodeid", "n1");
        node2 = obj("phm_processhistory_node", "id", 12L, "nodeid", "n2");
        process = stored("phm_processhistory", "id", 100L, "entry_node", rows(node1, node2));
        storeTask(1, node1);
        storeTask(2, node1);
        storeTask(3, node2);
    }

    private void storeTask(long n, DynamicObject node) {
        // task_resource is an unsaved notice whose id 40+n equals the deliverable's
        // resource_number, which is how TaskStartValidator links a task to its deliverable.
        stored("phm_process_task", "id", 20L + n, "deliverablesnumber", "T" + n, "entry_node", node,
                "task_processhistory", process, "task_resource", obj("phm_task_notice", "id", 40L + n), "task_status", "1");
        stored("phm_process_resources", "id", 30L + n, "resource_number", 40L + n, "entry_node", node,
                "resource_processhistory", process, "resource_status", "A");
        stored("phm_process_schedule", "id", 50L + n, "schedule_processhistory", process, "schedule_task", "T" + n);
    }

    private void notify(long... tasks) {
        List<ExtendedDataEntity> notices = new ArrayList<>();
        for (long n : tasks) {
            // T3 belongs to node n2, and the other tasks belong to n1.
            String nodeId = n == 3 ? "n2" : "n1";
            notices.add(new ExtendedDataEntity(obj("phm_task_notice", "id", 40L + n, "entry_task", "T" + n,
                    "nodeid", nodeId, "processhistory", process)));
        }
        taskNoticeUpdateOp op = new taskNoticeUpdateOp();
        // Property preparation runs before the transaction hook, the order the platform uses.
        op.onPreparePropertys(new PreparePropertysEventArgs());
        op.beforeExecuteOperationTransaction(new BeforeOperationArgs(notices));
    }

    private static DynamicObject load(long id, String entityName) {
        return BusinessDataServiceHelper.loadSingle(id, entityName);
    }

    @Test
    void handledNoticesFinishTasksNodesAndProcess() {
        // With all three notices handled, deliverable 31 becomes "C", task 23 becomes "2", both
        // nodes and the process complete, and schedule 53 is gone.
        notify(1, 2, 3);
        assertEquals("C", load(31L, "phm_process_resources").getString("resource_status"));
        assertEquals("2", load(23L, "phm_process_task").getString("task_status"));
        assertEquals("2", node1.getString("nodestatus"));
        assertEquals("2", node2.getString("nodestatus"));
        assertEquals("2", load(100L, "phm_processhistory").getString("runningstate"));
        assertNull(load(53L, "phm_process_schedule"));
    }

    @Test
    void repeatedNoticeAndOpenTasksLeaveNodeAndProcessOpen() {
        // A duplicate T1 notice counts once, and n1 stays open while T2 is pending, keeping plan
        // 52. After T2, n1 completes, but the process stays open because n2 still waits on T3,
        // whose deliverable 33 is still "A".
        notify(1, 1);
        assertEquals(1, node1.getInt("finishcount"));
        assertNull(node1.getString("nodestatus"));
        assertNotNull(load(52L, "phm_process_schedule"));
        notify(2);
        assertEquals("2", node1.getString("nodestatus"));
        assertNull(process.getString("runningstate"));
        assertEquals("A", load(33L, "phm_process_resources").getString("resource_status"));
    }

    @Test
    void taskWhoseDeliverableIsDoneCannotStart() {
        // Only T1's deliverable is completed. The single validator therefore rejects task 21 and
        // accepts task 22.
        notify(1);
        TaskStartOp op = new TaskStartOp();
        op.onPreparePropertys(new PreparePropertysEventArgs());
        AddValidatorsEventArgs e = new AddValidatorsEventArgs();
        op.onAddValidators(e);
        assertEquals(1, e.getValidators().size());
        List<String> messages = validate(e.getValidators().get(0), load(21L, "phm_process_task"), load(22L, "phm_process_task"));
        assertEquals(List.of("任务的交付物已完成，不能启动任务。"), messages);
    }
}
