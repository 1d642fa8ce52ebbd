/*
 * Runs Robot through Host and reads Gait's effects on the engine: object 1's y move is 500 - 500 /
 * 30 after one frame and 0, shown, after 30; wrapped turns true on the 121st tick; and a keyframe
 * [2][0] of mode 0 hides object 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RobotTest {

  @Test
  public void gaitBringsThePiecesInAndShowsThem() {
    Robot robot = new Robot();
    Host.start(robot);
    Host.frames(robot, 1);
    assertEquals(500 - 500 / 30F, robot.matrix[1][7], 0.01);
    Host.frames(robot, 29);
    assertEquals(0, robot.matrix[1][7], 0.01);
    assertEquals(1, robot.shown[1]);
    assertTrue(Host.seen(robot) > 100);
  }

  @Test
  public void framesWrapAfter119() {
    Robot robot = new Robot();
    Host.start(robot);
    for (int i = 0; i < 120; i++) robot.tick();
    assertFalse(robot.wrapped);
    robot.tick();
    assertTrue(robot.wrapped);
    assertEquals(130 - 260 / 120F, robot.matrix[0][3], 0.01);
  }

  @Test
  public void aLegInModeZeroIsHidden() {
    Robot robot = new Robot();
    Host.start(robot);
    robot.gait.keyframes[2][0].mode = 0;
    robot.tick();
    assertEquals(0, robot.shown[0]);
    assertEquals(1, robot.shown[1]);
  }
}
