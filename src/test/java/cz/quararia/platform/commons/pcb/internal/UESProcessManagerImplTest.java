/*
 * Tests the process manager through a fresh injector per test instance, so each test starts with
 * its own root and the thread at that root. The tests cover forking and exiting, parameter
 * inheritance and hiding, retained parameters, concurrent writes to the root, system-process
 * lookup, killing subtrees, and storing and restoring subtrees along with their error codes.
 */
package cz.quararia.platform.commons.pcb.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Guice;
import cz.quararia.platform.commons.pcb.PCBModule;
import cz.quararia.platform.commons.pcb.UESProcessManagerRTException;
import cz.quararia.platform.commons.pcb.UESProcessManagerRTException.E05202;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.NotSerializableException;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class UESProcessManagerImplTest {

  private final UESProcessManager pm = Guice.createInjector(new PCBModule()).getInstance(UESProcessManager.class);

  private static void assertFails(E05202 aCode, Executable aCall) {
    // Checks both the exception class and its error code.
    assertEquals(aCode, assertThrows(UESProcessManagerRTException.class, aCall).getCode());
  }

  @Test
  void forkAndExitProcess() {
    PID root = pm.getPID();
    pm.forkProcess();
    PCB pcb = pm.getPCB();
    assertNotEquals(root, pm.getPID());
    assertEquals(pm.getPID(), pcb.getPID());
    assertEquals(root, pcb.getParentPID());
    assertTrue(pcb.getStartTime() <= System.currentTimeMillis() && pcb.getExecutionTime() >= 0);
    pm.exitProcess();
    assertEquals(root, pm.getPID());
  }

  @Test
  void subprocessInheritsAndHidesParameters() {
    pm.setParameter("p", "parent");
    pm.forkProcess();
    assertEquals("parent", pm.getParameter("p", String.class));
    assertTrue(pm.isInheritedParameter("p"));
    pm.setParameter("p", "child");
    assertEquals("child", pm.getParameter("p", String.class));
    assertFalse(pm.isInheritedParameter("p"));
    // The nearest value comes first, followed by each ancestor's own value.
    assertEquals(List.of("child", "parent"), pm.getParameterChain("p", String.class));
    assertNull(pm.getParameter("none", String.class));
    assertFails(E05202.M01, () -> pm.getParameter("p", Integer.class));
    // Setting null removes the child's own value, so the parent's value shows through again.
    pm.setParameter("p", null);
    assertEquals("parent", pm.getParameter("p", String.class));
  }

  @Test
  void threadsSetParametersOfTheRootProcessTogether() throws InterruptedException {
    // This thread starts at the root like the test thread, so both write into the same root
    // block's map; all 200000 entries surviving shows the writes were serialized.
    Thread other = new Thread(() -> {
      for (int i = 0; i < 100000; i++) {
        pm.setParameter("o" + i, i);
      }
    });
    other.start();
    for (int i = 0; i < 100000; i++) {
      pm.setParameter("m" + i, i);
    }
    other.join();
    for (int i = 0; i < 100000; i++) {
      assertEquals(i, pm.getParameter("o" + i, Integer.class));
      assertEquals(i, pm.getParameter("m" + i, Integer.class));
    }
  }

  @Test
  void subprocessKeepsRetainedParameter() {
    pm.forkProcess();
    PCB original = pm.getPCB();
    pm.setRetainedParameter("r", 1);
    pm.setParameter("s", 1);
    pm.forkProcess();
    // original is the first forked block; it is changed directly through its PCB while a child is
    // current.
    original.setProperty("r", 2);
    original.setProperty("s", 2);
    // The child copied retained r as its own value when it was forked, so the change does not
    // reach it; s is only inherited, so it reads 2.
    assertEquals(1, pm.getParameter("r", Integer.class));
    assertEquals(2, pm.getParameter("s", Integer.class));
    original.setRetainedProperty("q", 1);
    // The grandchild's constructor walks the ancestors: r is skipped because the child holds its
    // own r, but q, retained after the child was made, is held by original and copied, so the
    // grandchild keeps 1.
    pm.forkProcess();
    original.setProperty("q", 2);
    assertEquals(1, pm.getParameter("q", Integer.class));
  }

  @Test
  void systemAndRootProcesses() {
    PID root = pm.getRootPID();
    // The root is itself a system process.
    assertEquals(root, pm.getSystemPID());
    assertFails(E05202.M00, pm::exitProcess);
    // This child of the root becomes a system process even though it was made by forkProcess.
    pm.forkProcess();
    PID system = pm.getPID();
    pm.forkProcess();
    // A plain fork below a system process keeps that process as the system PID.
    assertEquals(system, pm.getSystemPID());
    pm.forkSystemProcess();
    PID left = pm.getPID();
    assertEquals(left, pm.getSystemPID());
    // The new system block hangs under the root; left stays in the tree and is not an ancestor of
    // it, so killing left succeeds.
    pm.startNewSystemProcess();
    assertEquals(root, pm.getPCB().getParentPID());
    assertEquals(pm.getPID(), pm.getSystemPID());
    pm.killProcessSubtree(left);
  }

  @Test
  void killProcessSubtree() {
    pm.forkProcess();
    PID killed = pm.getPID();
    pm.forkProcess();
    PID below = pm.getPID();
    pm.startNewSystemProcess();
    // killed's subtree includes below, so below disappears with it.
    pm.killProcessSubtree(killed);
    assertFails(E05202.M02, () -> pm.killProcessSubtree(below));
    assertFails(E05202.M03, () -> pm.killProcessSubtree(pm.getPID()));
    // The root is an ancestor of every process, so it can never be killed.
    assertFails(E05202.M03, () -> pm.killProcessSubtree(pm.getRootPID()));
  }

  @Test
  void storeAndRestoreProcess() {
    pm.forkProcess();
    pm.setParameter("child", "c");
    pm.startNewSystemProcess();
    // Leaves and detaches the new system process, so the root's only child is the first fork
    // holding child=c.
    pm.exitProcess();
    pm.setParameter("root", "r");
    ByteArrayOutputStream stored = new ByteArrayOutputStream();
    // Storing is allowed at the root; the stream holds the root's properties and that one child.
    pm.storeProcess(stored);
    pm.setParameter("root", null);
    pm.forkProcess();
    PID replaced = pm.getPID();
    // The restored copy replaces the fork under the live root and carries root=r as its own value,
    // though the live root's value was removed.
    pm.restoreProcess(new ByteArrayInputStream(stored.toByteArray()));
    assertEquals("r", pm.getParameter("root", String.class));
    assertEquals(pm.getRootPID(), pm.getPCB().getParentPID());
    PCBImpl child = ((PCBImpl) pm.getPCB()).children.get(0);
    assertEquals("c", child.getProperty("child"));
    assertEquals(pm.getPID(), child.getParentPID());
    // The replaced fork was detached, so its PID is no longer found.
    assertFails(E05202.M02, () -> pm.killProcessSubtree(replaced));
  }

  @Test
  void storeAndRestoreErrors() {
    // At the root, M00 is raised before the stream is read.
    assertFails(E05202.M00, () -> pm.restoreProcess(new ByteArrayInputStream(new byte[0])));
    pm.forkProcess();
    // Thread is not Serializable, so storing fails with a NotSerializableException as the cause.
    pm.setParameter("thread", new Thread());
    UESProcessManagerRTException e =
        assertThrows(UESProcessManagerRTException.class, () -> pm.storeProcess(new ByteArrayOutputStream()));
    assertEquals(E05202.M04, e.getCode());
    assertInstanceOf(NotSerializableException.class, e.getCause());
    // Two bytes cannot hold an object stream header, so opening the stream fails with an
    // IOException, reported as M05.
    assertFails(E05202.M05, () -> pm.restoreProcess(new ByteArrayInputStream(new byte[] {1, 2})));
  }
}
