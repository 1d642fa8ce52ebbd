/*
 * Runs a frame-by-frame keyframe animation for six legs and sends the interpolated poses to a
 * Robot. bind must run first, because every other method calls robot. initialize then allocates
 * the per-leg arrays and fills the keyframe tables, and update is meant to run once per frame
 * after that. Each update calls advance, which bumps the shared frame counter, loads any keyframe
 * whose time matches it, steps each leg by its per-frame delta and pushes the legs that have a
 * servo. The pose array is reused as scratch across all of these robot calls.
 */
import java.io.IOException;

class Gait 
{
	int neutralA, neutralB;
	float bodyX,bodyY,bodyZ,restHeight;
	float degToRad;
	float pose[] = new float[12];
	float spareBuffer[] = new float[12];
	float angleX[],angleY[],angleZ[];
	float offsetX[],offsetY[],offsetZ[];
	/**
	 * For each leg, index 0 holds the current value and index 1 holds the amount added to it every
	 * frame.
	 */
	float posX[][],posY[][],posZ[][];
	float speed;
	float angleDegX[][],angleDegY[][],angleDegZ[][];
	int tick, stepCount, frame;
	final int servoIds[];
	final int frameLimit,keyframeCount, legCount;
	final int slotA,slotB,slotC,slotD,slotE;
	int spare1, spare2, spare3, spare4, spare5, spare8, spare9, spare10, spare11;
	int spare6,spare7;
	float spareF1,spareF2,spareF3;
	int legMode[];
	
	
	Keyframe [][] keyframes;
	Robot robot;
	
	Gait() 
	{
		slotA=1; slotB=2; slotC=3; slotD=4; slotE=5;
		// Starting at -1 makes the first advance land on frame 0, so the time-0 keyframes load on
		// the very first update.
		frame=-1;
		// Together with speed this bounds the cycle: with speed 1 the frame runs 0 to 119 and then
		// wraps, so keyframes set at time 120 are never loaded and only serve as end points to
		// interpolate toward.
		frameLimit=119;
		degToRad = (float)Math.PI/180;
		keyframeCount = 30;
		legCount = 6;
		neutralA=1478;
		neutralB=1476;
		speed=1;
		// Indexed by leg, and -1 means no servo: legs 0 and 1 are still stepped but never applied
		// or released in advance, while legs 2 to 5 drive servos 0 to 3.
		servoIds=new int[] {-1, -1, 0, 1, 2, 3};
	}

	/**
	 * Every other method dereferences robot, so this must be called before them.
	 */
	public void bind(Robot r)
	{
		robot=r;
		robot.neutralA=neutralA;
		robot.neutralB=neutralB;
	}

	public void reset()
	{
		tick=0;
		robot.setServoValue(2, 0);
		robot.setServoValue(2, 1);
		robot.setServoValue(8, 2);
		robot.setServoValue(2, 3);
		robot.setSpeed(4);
	}
	
	public void initialize() 
	{
		angleX = new float[legCount];
		angleZ = new float[legCount];
		angleY = new float[legCount];
		offsetX = new float[legCount];
		offsetY = new float[legCount];
		offsetZ = new float[legCount];		
		// Each leg gets 30 slots, and the slots left unset stay null, which advance skips.
		keyframes = new Keyframe[legCount][];
		for(int n=0;n<legCount;n++) {
			keyframes[n] = new Keyframe[keyframeCount];
		}
		posX = new float[legCount][];
		posY = new float[legCount][];
		posZ = new float[legCount][];
		angleDegX = new float[legCount][];
		angleDegY = new float[legCount][];
		angleDegZ = new float[legCount][];
		for(int n=0;n<legCount;n++) {
			posX[n] = new float[2];
			posY[n] = new float[2];
			posZ[n] = new float[2];
			angleDegX[n] = new float[2];
			angleDegY[n] = new float[2];
			angleDegZ[n] = new float[2];
		} 
		legMode = new int[legCount];	
			
		// A leg's keys must fill consecutive slots in rising time order, because loadKeyframe
		// treats slot index+1 as the next key.
		int n=0;
		keyframes[2][n] = new Keyframe(speed); 
		keyframes[2][n++].set(0,1,130,0,18,0,0,0);
		keyframes[2][n] = new Keyframe(speed);
		keyframes[2][n++].set(120,1,-130,18,0,0,0,1440);
		n=0;
		keyframes[3][n] = new Keyframe(speed);
		keyframes[3][n++].set(0,1,0,500,20,0,0,0);
		keyframes[3][n] = new Keyframe(speed);
		keyframes[3][n++].set(30,1,0,0,20,720,0,0);
		keyframes[3][n] = new Keyframe(speed);
		keyframes[3][n++].set(120,1,0,-200,20,720,180,0);
		n=0;
		keyframes[4][n] = new Keyframe(speed);
		keyframes[4][n++].set(0,1,0,500,20,720,0,0);
		keyframes[4][n] = new Keyframe(speed);
		keyframes[4][n++].set(60,1,0,0,20,0,0,0);
		keyframes[4][n] = new Keyframe(speed);
		keyframes[4][n++].set(120,1,0,-200,20,0,0,360);
		n=0;
		keyframes[5][n] = new Keyframe(speed);
		keyframes[5][n++].set(0,1,0,500,20,0,0,0);
		keyframes[5][n] = new Keyframe(speed);
		keyframes[5][n++].set(90,1,0,0,20,720,0,720);
		keyframes[5][n] = new Keyframe(speed);
		keyframes[5][n++].set(120,1,0,-200,20,720,0,0);
		n=0;
		keyframes[0][n] = new Keyframe(speed);
		keyframes[0][n++].set(0,1,0,-160,80,0,0,0);
		keyframes[0][n] = new Keyframe(speed);
		keyframes[0][n++].set(120,1,0,-160,80,0,0,0);	
		n=0;
		keyframes[1][n] = new Keyframe(speed);
		keyframes[1][n++].set(0,1,0,0,0,0,0,0);
		keyframes[1][n] = new Keyframe(speed);
		keyframes[1][n++].set(120,1,0,0,0,0,0,0); 	  
		bodyX=bodyY=bodyZ=0;
		restHeight=-185;
		robot.setMotion(1);
		robot.setPose(0, 300,340);
	}
			
	
	public void update() 
	{
		advance();
		robot.setPose(pose,0,0,0,0,0,0);
		robot.setMotion(slotD,pose);
		robot.setServoMode(slotD, 1);
		robot.setPose(0,posX[0][0],posY[0][0],posZ[0][0]);
		robot.setMotion(0, posX[1][0],posY[1][0],posZ[1][0]);
		robot.releaseServo(0);
		
		robot.setPose(pose,bodyY,bodyX,bodyY,0,0,0);
		robot.setPose(0, pose);
		
		robot.setPose(pose,bodyX,bodyY,bodyZ,0,0,0);
		robot.setPose(1,pose);
		
		robot.setPose(pose, -bodyX,-bodyY,-bodyZ,0,0,0);
		robot.setPose(2,pose);
		
		robot.setPose(pose,0,bodyY,0,0,0,160);
		robot.setPose(3, pose);
		robot.setPose(4, pose);
		robot.setPose(5, pose);
		
		robot.setPose(pose,bodyX,bodyY,bodyZ,0,0,160);
		robot.setPose(6, pose);
		robot.setPose(7, pose);
		robot.setPose(8, pose);
		// These offsets grow on every update with no wrap, by 0.08, 0.06 and 0.1 per call.
		bodyX+=.08;
		bodyY+=.06;
		bodyZ+=.1;
	}
	
	
	public void loadResources() throws IOException
	{
		robot.setMotion(decode("ujfpl/v\177u"),0);
		robot.setBodyPose(-60,30,100,0,0,0,1,1);
		robot.setBodyPose(160,230,-240,0,0,0,1,1);
		robot.setBodyPose(-60,60,-40,0,0,-40,.5f,.02f);
		robot.setBodyPose(40,-30,60,0,0,0,.5f,.02f);
		robot.setBodyPose(0,0,-180,.5f,.02f);
		robot.setBodyPose(-100,0,0,0,.02f);
		robot.setBodyPose(0,0,-150,0,.02f);
		robot.setBodyPose(30,0,80,0,.02f);
		robot.setBodyPose(-40,0,80,0,.02f);
		
		robot.setPose(robot.firstCamera,robot.defaultScaleX,robot.defaultScaleY);
		robot.setPose(0,0,-160,100);
		robot.setMotion(0,0,40,0);
		robot.releaseServo(0);
	}

	public void loadImages()
	{
		robot.setPose(decode("vly35hkm"),0);
		robot.setPose(decode("vly45hkm"),0);
		robot.setPose(decode("vly55hkm"),0);
		robot.backdrop = robot.setPose(decode("dhdm5hkm"),1); 
		robot.defaultFlare = robot.setPose(decode("hsbtl/ipg"),1);
	}

	private void advance()
	{
		frame++;
		// Crossing the limit also sets robot.wrapped, which tells the robot that the cycle has
		// restarted.
		if(frame > frameLimit * speed) {
			frame=0;
			robot.wrapped=true;
		}
		// All 30 slots of all six legs are compared against the frame every time, and several keys
		// at the same time would each load in slot order.
		for(int leg=0;leg<legCount;leg++) {
			for(int key=0;key<keyframeCount;key++) {
				if(null!=keyframes[leg][key]) {
					if(frame == keyframes[leg][key].time) 
						loadKeyframe(leg, key);
				}
			}
		}
		// Stepping happens after loading, so on a keyframe's own frame the value is already one
		// step past the key value.
		for(int leg=0;leg<legCount;leg++) {
			advanceLeg(leg);
			int servo = servoIds[leg];
			if(servo!=-1) {
				// The mode comes from the last loaded key, and zero switches the leg's servo off
				// instead of posing it.
				if(legMode[leg]!=0) {
					setLegPosition(leg, posX[leg][0],posY[leg][0],posZ[leg][0]);
					setLegAngles(leg, angleDegX[leg][0],angleDegY[leg][0],angleDegZ[leg][0]);
					applyLeg(leg);
				}
				else releaseLeg(leg);
			}
		}
	}
	
	private void loadKeyframe(int leg,int index)
	{
		legMode[leg] = keyframes[leg][index].mode;
		posX[leg][0] = keyframes[leg][index].posX;
		angleDegY[leg][0] = keyframes[leg][index].angleY;
		posZ[leg][0] = keyframes[leg][index].posZ;
		posY[leg][0] = keyframes[leg][index].posY;
		angleDegZ[leg][0] = keyframes[leg][index].angleZ;
		angleDegX[leg][0] = keyframes[leg][index].angleX;
		// per-frame step towards the next keyframe
		int tdiff = keyframes[leg][index + 1].time - keyframes[leg][index].time;
		posX[leg][1] = (keyframes[leg][index +1].posX - posX[leg][0]) / tdiff;
		angleDegY[leg][1] = (keyframes[leg][index+1].angleY - angleDegY[leg][0]) / tdiff;
		posZ[leg][1] = (keyframes[leg][index+1].posZ - posZ[leg][0]) / tdiff;
		posY[leg][1] = (keyframes[leg][index+1].posY - posY[leg][0]) / tdiff;
		angleDegZ[leg][1] = (keyframes[leg][index+1].angleZ - angleDegZ[leg][0]) / tdiff;
		angleDegX[leg][1] = (keyframes[leg][index+1].angleX - angleDegX[leg][0]) / tdiff;	
		
		String s = "";
		s += decode(""); s += Integer.toString(leg);
		s += decode(""); s += Integer.toString(index);
		s += decode(""); s += Float.toString(posX[leg][0]);
		s += decode(""); s += Float.toString(posX[leg][1]);
	}
	
	private void releaseLeg(int l)
	{
		robot.setServoMode(servoIds[l], 0);
	}

	private void advanceLeg(int l)
	{
		// Each component moves linearly, and the step stays unchanged until the leg's next key
		// loads.
		posX[l][0] += posX[l][1];
		posY[l][0] += posY[l][1];
		posZ[l][0] += posZ[l][1];
		angleDegX[l][0] += angleDegX[l][1];
		angleDegY[l][0] += angleDegY[l][1];
		angleDegZ[l][0] += angleDegZ[l][1];
		// This counts once per leg, so it rises by six each frame.
		stepCount++;	
	}

	private void setLegPosition(int l,float x,float y,float z)
	{
		offsetX[l] = x; offsetY[l] = y; offsetZ[l] = z;
	}

	private void setLegAngles(int l,float x,float y,float z)
	{
		// Keys store degrees and the pose call receives radians, so 180 becomes pi.
		angleX[l] = x*degToRad; angleY[l] = y*degToRad; angleZ[l] = z*degToRad;
	}

	private void applyLeg(int l)
	{
		// This uses the offsets and angles stored earlier in the same advance pass, so
		// setLegPosition and setLegAngles must run first.
		robot.setPose(pose,angleX[l],angleY[l],angleZ[l],offsetX[l],offsetY[l],offsetZ[l]);
		robot.setMotion(servoIds[l],pose);
		robot.setServoMode(servoIds[l],1);
	}
		
	// shifts each character back by the matching key character, wrapping at 127
	private static String decode(String s) 
	{	
		char[] sc = s.toCharArray();
		char[] dc = "\002\007\001".toCharArray();
		int slen = sc.length;
		int dlen = dc.length;
		int nc;
		for (int i = 0; i < slen; i++) {
			// The index wraps by the key length, so the key repeats along the string, starting
			// again at the fourth character.
			int j = i % dlen;
			nc = sc[i] - dc[j];
			if (nc <= 0) nc += 127;
			sc[i] = (char)nc;
		}
		return new String(sc);
	}
	
	
}
