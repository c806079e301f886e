/*
 * Drives and animates the player car in an M3G scene, one frame per update() call. The constructor
 * finds the car, wheel, camera and road nodes that StageRenderer provides. It turns the corner
 * markers into flat arrays of positions and type codes, stretches the checkpoint lines, and
 * records the starting pose. Each update() moves the car by a body-local offset and checks whether
 * that move crossed the next checkpoint. It then sets the segment from the nearest corner, eases
 * speed toward a target, and casts three downward rays to react when the car leaves the road.
 * Last, it poses the wheels, camera rig and background crop. steerLeft, steerRight, applySteer and
 * brake only set fields such as cameraYaw, steerAngle, flags and brakeActive, which the next
 * update() reads and mostly resets.
 */
package com.cymevia.m3g.SiemensRally;

import javax.microedition.lcdui.Display;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.RayIntersection;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.World;

public class RallyCar {
   private int tickCount;
   boolean stuck;
   boolean wrongWay;
   SoundManager soundPlayer;
   Display display;
   private RayIntersection pickResult;
   private Node trackRoot;
   private float pickCenterX;
   private float pickCenterY;
   private float pickCenterZ;
   private float pickRightX;
   private float pickRightY;
   private float pickRightZ;
   private float pickLeftX;
   private float pickLeftY;
   private float pickLeftZ;
   /**
    * Translation of the road group, captured once; it is subtracted from every pick origin to give
    * road-group coordinates.
    */
   private float startX;
   private float startY;
   private float startZ;
   private World world;
   private Node carRoot;
   private Node carBody;
   private Node wheelAssembly;
   private Node chassis;
   private Node frontWheelPivot;
   private Node steerPivot;
   private Node leftWheelModel;
   private Node rightWheelModel;
   private Node leftWheelPivot;
   private Node rightWheelPivot;
   private Node suspension;
   private Node cameraRig;
   private Node cameraMount;
   private Node cameraBoom;
   private Camera camera;
   private Group sceneGroup;
   private Background background;
   private Transform carTransform;
   private float[] tmpXY;
   private float[] tmpVec4;
   private float[] tmpPoint;
   private float[] tmpVecB;
   private float[] tmpVecC;
   private float[] orientation;
   /**
    * Speed integrated from the acceleration each frame; update() turns it into the next frame's
    * forward offset.
    */
   private float lateralSpeed;
   private float speed;
   public float targetSpeed;
   private float prevSteer;
   private float steerHistory;
   /**
    * Multiplier for the steering and camera-turn rates; update() forces it to 2 whenever a ground
    * probe misses.
    */
   public int throttle;
   private float slip;
   private float drift;
   private float wheelSpin;
   private float frameDist;
   private int cropX;
   private int cropY;
   private int cropXBase;
   private int cropYBase;
   private int cropWidth;
   private int cropHeight;
   private float prevPosX;
   private float prevPosY;
   private float prevPosZ;
   private float posX;
   private float posY;
   private float posZ;
   /**
    * Car position at the end of the previous update (the start pose before the first one);
    * update() measures each frame's movement against it.
    */
   private float homeX;
   private float homeY;
   private float homeZ;
   private float lastGroundX;
   private float lastGroundY;
   private float lastGroundZ;
   private float boomX;
   private float boomY;
   private float boomZ;
   private float boomHomeX;
   private float boomHomeY;
   private float boomHomeZ;
   private float[] tmpVecA;
   private float[] tmpVecD;
   private float[] tmpVecE;
   private float wheelRoll;
   private float wheelLift;
   private float carYaw;
   private float wheelTurn;
   private float tilt;
   private float wheelPitch;
   private float startYaw;
   private float prevWheelRoll;
   private float prevWheelLift;
   private float lastCarYaw;
   private float prevWheelTurn;
   private float prevTilt;
   private float prevWheelPitch;
   private float pitchVel;
   private float lean;
   private float cameraYaw;
   private float prevPitchVel;
   private float prevLean;
   private float lastCameraYaw;
   private float pitchTarget;
   private float rollTarget;
   private float steerAngle;
   /**
    * Body-local translation that the next update applies to the car root before anything else.
    */
   private float offsetX;
   private float offsetY;
   private float offsetZ;
   private float prevFrameX;
   private float prevFrameY;
   private float halfRideWidth;
   private float rideHeight;
   private float offsetBias;
   private float distanceTravelled;
   private boolean hardMode;
   public float fastSpeed;
   public float fullSpeed;
   public float turnSpeed;
   public float cornerSpeed;
   public float coastSpeed;
   public float slowSpeed;
   public float stopSpeed;
   public float crawlSpeed;
   private boolean started;
   /**
    * Tier of the current target speed, from 0 (stop) to 6 (full); left unchanged when the target
    * matches no tier.
    */
   public int speedLevel;
   private int spinTicks;
   private int speedKmh;
   private int contactState;
   private int finishState;
   private int spawnState;
   private int idleTicks;
   /**
    * Corner type per corner, 0 to 7 from the marker's Test string, or -1 when the marker has none;
    * indexed in step with cornerX and cornerY.
    */
   private int[] cornerTests;
   private int[] cornerX;
   private int[] cornerY;
   private int cornerCount;
   /**
    * -1 when no corner is near, 0 to 7 for the nearest corner's type, 8 while moving against the
    * start direction.
    */
   private int segment;
   private int lastSegment;
   private float startDirX;
   private float startDirY;
   private int[] scratchInts;
   private int nearestCorner;
   /**
    * Index of the next checkpoint line to cross; once it passes the last index, no more checkpoint
    * tests are made.
    */
   private int checkpointIndex;
   private boolean finished;
   private boolean checkpointHit;
   private boolean inSlowZone;
   private boolean autoSteer;
   /**
    * Set by applySteer and cleared by update; while set, that update skips steering re-centring.
    */
   private boolean steerChanged;
   /**
    * Cleared by steerLeft and steerRight so that the next update leaves the camera yaw to the
    * player; update sets it back each frame.
    */
   private boolean headingFree;
   /**
    * True until the camera yaw comes within 3 degrees of the car yaw; until then steerLeft and
    * steerRight do nothing.
    */
   private boolean alignPending;
   private boolean brakeActive;
   private boolean crashed;
   /**
    * Bit 1 means the right probe missed the road, bit 2 the left probe, bit 4 the centre probe.
    * For example, left and centre off gives 6.
    */
   private int contactMask;
   private int lastContactMask;
   /**
    * Set by update when the car leaves the road on one side; applySteer reads it until the next
    * update and refuses to steer further in that direction.
    */
   private boolean blockPositive;
   private boolean blockNegative;

   /**
    * Any exception during the node lookups is printed and construction continues, leaving the
    * remaining fields at their defaults; the sound player and display are still fetched.
    */
   public RallyCar() {
      this.tickCount = 0;
      this.stuck = false;
      this.wrongWay = false;
      this.pickResult = new RayIntersection();
      this.trackRoot = null;
      this.world = null;
      this.carTransform = new Transform();
      this.tmpXY = new float[2];
      this.tmpVec4 = new float[4];
      this.tmpPoint = new float[4];
      this.tmpVecB = new float[4];
      this.tmpVecC = new float[4];
      this.orientation = new float[4];
      this.tmpVecA = new float[3];
      this.tmpVecD = new float[3];
      this.tmpVecE = new float[3];
      this.fastSpeed = 2.7F;
      this.fullSpeed = 3.0F;
      this.turnSpeed = 2.3F;
      this.cornerSpeed = 2.5F;
      this.coastSpeed = 1.5F;
      this.slowSpeed = 1.9F;
      this.stopSpeed = 0.0F;
      this.crawlSpeed = 1.5F;
      this.finishState = 0;
      this.spawnState = 0;
      this.idleTicks = 0;
      this.segment = -1;
      this.lastSegment = -1;
      this.scratchInts = new int[16];
      this.nearestCorner = -1;
      this.checkpointIndex = 0;
      this.finished = false;
      this.checkpointHit = false;
      this.inSlowZone = false;
      this.autoSteer = false;
      this.headingFree = true;
      this.contactMask = 0;
      this.lastContactMask = 0;
      float[] vec = this.tmpVec4;
      float[] offset = this.tmpVecB;
      this.world = GameConfig.world;

      try {
         this.carRoot = StageRenderer.car;
         // Nodes are found by numeric user ID or by child position, so the scene must keep this
         // exact hierarchy and these ID values for the casts to succeed.
         this.carBody = (Node)this.carRoot.find(120650302);
         this.wheelAssembly = ((Group)this.carBody).getChild(0);
         this.chassis = ((Group)this.wheelAssembly).getChild(0);
         this.steerPivot = (Node)this.chassis.find(47141901);
         this.frontWheelPivot = ((Group)this.steerPivot).getChild(0);
         this.rightWheelPivot = (Node)this.chassis.find(529472257);
         this.leftWheelPivot = (Node)this.chassis.find(549055825);
         this.rightWheelModel = ((Group)this.rightWheelPivot).getChild(0);
         this.leftWheelModel = ((Group)this.leftWheelPivot).getChild(0);
         this.suspension = (Node)this.chassis.find(1006257320);
         this.cameraRig = StageRenderer.carBody;
         this.cameraMount = ((Group)this.cameraRig).getChild(0);
         this.cameraBoom = ((Group)this.cameraMount).getChild(0);
         this.camera = (Camera)(Object)((Group)this.cameraBoom).getChild(0);
         this.sceneGroup = StageRenderer.roadGroup;
         // The camera inside the boom becomes the world's active camera, so every later change to
         // the rig and boom moves the view.
         this.world.setActiveCamera(this.camera);
         GameUtil.setAspectRatio(GameConfig.world, GameConfig.aspectRatio);
         this.background = this.world.getBackground();
         // The background crop is saved as a base; update() later shifts cropX as the camera
         // turns.
         this.cropXBase = this.cropX = this.background.getCropX();
         this.cropYBase = this.cropY = this.background.getCropY();
         this.cropWidth = this.background.getCropWidth();
         this.cropHeight = this.background.getCropHeight();
         this.sceneGroup.getTranslation(vec);
         this.startX = vec[0];
         this.startY = vec[1];
         this.startZ = vec[2];
         this.finishState = 0;
         this.idleTicks = 0;
         this.spawnState = 0;
         this.segment = -1;
         Group[] checkGroups = StageRenderer.segmentChecks;
         int total = 0;

         Group group;
         // checkGroups is null-terminated. This first pass adds up child counts to size the three
         // corner arrays before they are filled.
         for(int g = 0; (group = checkGroups[g]) != null; ++g) {
            total += group.getChildCount();
         }

         this.cornerCount = total;
         this.cornerTests = new int[total];
         this.cornerX = new int[total];
         this.cornerY = new int[total];
         int corner = 0;

         Group checkGroup;
         for(int g = 0; (checkGroup = checkGroups[g]) != null; ++g) {
            // A corner's world position is its own translation plus its check group's translation
            // plus that group's parent's translation. The check group is hidden because it only
            // carries markers.
            checkGroup.getParent().getTranslation(vec);
            checkGroup.setRenderingEnable(false);
            checkGroup.getTranslation(offset);
            float baseX = offset[0] + vec[0];
            float baseY = offset[1] + vec[1];
            float baseZ = offset[2] + vec[2];

            Node node;
            // Markers are read as corner0Transform, corner1Transform and so on, stopping at the
            // first missing index. Each marker adds one entry to the flat corner arrays.
            for(int index = 0; (node = (Node)GameUtil.findByName(checkGroup, (new StringBuffer()).append("corner").append(index).append("Transform").toString())) != null; ++index) {
               String test;
               // corner type: 0..7 for L45, R45, L90, R90, L135, R135, L180, R180
               if ((test = GameUtil.getUserString(node, "Test")) != null) {
                  // A Test string that matches none of these leaves the entry at its initial 0.
                  if (test.compareTo("L45") == 0) {
                     this.cornerTests[corner] = 0;
                  } else if (test.compareTo("R45") == 0) {
                     this.cornerTests[corner] = 1;
                  } else if (test.compareTo("L90") == 0) {
                     this.cornerTests[corner] = 2;
                  } else if (test.compareTo("R90") == 0) {
                     this.cornerTests[corner] = 3;
                  } else if (test.compareTo("L135") == 0) {
                     this.cornerTests[corner] = 4;
                  } else if (test.compareTo("R135") == 0) {
                     this.cornerTests[corner] = 5;
                  } else if (test.compareTo("L180") == 0) {
                     this.cornerTests[corner] = 6;
                  } else if (test.compareTo("R180") == 0) {
                     this.cornerTests[corner] = 7;
                  }
               } else {
                  this.cornerTests[corner] = -1;
               }

               node.getTranslation(offset);
               // Positions are truncated to ints, so the nearest-corner search in update() works
               // on whole-unit cells.
               this.cornerX[corner] = (int)(offset[0] + baseX);
               this.cornerY[corner] = (int)(offset[1] + baseY);
               ++corner;
            }
         }

         // Runs once here, rewriting the shared checkpoint array in place before any crossing test
         // uses it.
         this.scaleTrackNormals();
         vec[0] = StageRenderer.offsetX;
         vec[1] = StageRenderer.offsetY;
         // Unit start direction; update() compares each frame's movement with it to detect driving
         // the wrong way.
         normalize2(vec);
         this.startDirX = vec[0];
         this.startDirY = vec[1];
         float[] vecA = this.tmpVec4;
         float[] vecB = this.tmpVec4;
         float[] vecC = this.tmpVec4;
         this.tmpVec4[3] = 0.0F;
         vecC[2] = 0.0F;
         vecB[1] = 0.0F;
         vecA[0] = 0.0F;
         this.offsetZ = 0.0F;
         this.offsetY = 0.0F;
         this.offsetX = 0.0F;
         this.steerAngle = 0.0F;
         this.rollTarget = 0.0F;
         this.pitchTarget = 0.0F;
         this.wheelSpin = 0.0F;
         this.targetSpeed = 0.0F;
         this.speed = 0.0F;
         this.lateralSpeed = 0.0F;
         this.steerHistory = 0.0F;
         this.prevSteer = 0.0F;
         this.lastCameraYaw = 0.0F;
         this.prevLean = 0.0F;
         this.prevPitchVel = 0.0F;
         this.cameraYaw = 0.0F;
         this.lean = 0.0F;
         this.pitchVel = 0.0F;
         this.prevWheelPitch = 0.0F;
         this.prevTilt = 0.0F;
         this.prevWheelTurn = 0.0F;
         this.wheelPitch = 0.0F;
         this.tilt = 0.0F;
         this.wheelTurn = 0.0F;
         this.lastCarYaw = 0.0F;
         this.prevWheelLift = 0.0F;
         this.prevWheelRoll = 0.0F;
         this.carYaw = 0.0F;
         this.wheelLift = 0.0F;
         this.wheelRoll = 0.0F;
         // getOrientation returns an angle followed by an axis. Flipping the angle when the axis z
         // is negative gives a yaw about +Z.
         this.carBody.getOrientation(this.orientation);
         float yaw = this.orientation[0];
         if (this.orientation[3] < 0.0F) {
            yaw = -yaw;
         }

         this.wheelRoll = 0.0F;
         this.lastCameraYaw = yaw;
         this.lastCarYaw = yaw;
         this.cameraYaw = yaw;
         this.carYaw = yaw;
         this.startYaw = yaw;
         // The camera starts 180 degrees from the car, so alignPending makes it swing round behind
         // the car before the player can turn it.
         this.cameraYaw += 180.0F;
         this.cameraRig.setOrientation(this.cameraYaw, 0.0F, 0.0F, 1.0F);
         this.tmpXY[0] = 2.0F;
         this.tmpXY[1] = 4.0F;
         this.rideHeight = 3.0F;
         this.halfRideWidth = this.rideHeight * 0.5F;
         this.offsetBias = 0.0F;
         this.carRoot.getTranslation(vec);
         this.homeX = vec[0];
         this.homeY = vec[1];
         this.homeZ = vec[2];
         // The start height is raised by 0.01 above the car root's translation.
         this.homeZ += 0.01F;
         this.posX = this.homeX;
         this.posY = this.homeY;
         this.posZ = this.homeZ;
         this.prevPosX = this.homeX;
         this.prevPosY = this.homeY;
         this.prevPosZ = this.homeZ;
         this.lastGroundX = this.homeX;
         this.lastGroundY = this.homeY;
         this.lastGroundZ = this.homeZ;
         this.cameraBoom.getTranslation(vec);
         this.boomX = this.boomHomeX = vec[0];
         this.boomY = this.boomHomeY = vec[1];
         this.boomZ = this.boomHomeZ = vec[2];
         this.slip = 0.0F;
         this.drift = 0.0F;
         this.steerChanged = false;
         this.alignPending = true;
         this.blockPositive = false;
         this.blockNegative = false;
         this.contactMask = 0;
         this.brakeActive = false;
         this.crashed = false;
         this.spinTicks = 0;
         this.speedLevel = 0;
         this.speedKmh = 0;
         this.contactState = 0;
         this.distanceTravelled = 0.0F;
         this.checkpointHit = false;
         this.finished = false;
         this.autoSteer = false;
         this.nearestCorner = -1;
         this.checkpointIndex = 0;
         // Sets hard-mode speed tiers; hardMode is true from here on unless setDifficulty is
         // called again, which keeps update()'s automatic speed control off.
         this.setDifficulty(true);
         this.started = false;
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.soundPlayer = GameConfig.game.soundPlayer;
      this.display = GameConfig.game.display;
      System.gc();
   }

   public boolean isFinished() {
      return this.finished;
   }

   public boolean isCheckpointHit() {
      return this.checkpointHit;
   }

   public int getSegment() {
      return this.segment;
   }

   public void activate() {
      this.started = true;
   }

   /**
    * Chooses the speed tiers for the mode, then raises three of them when GameConfig.difficulty is
    * above 1. For example, in hard mode fullSpeed becomes 3.0 * 1.2 = 3.6. In easy mode fullSpeed,
    * fastSpeed and stopSpeed are all 2.7.
    */
   public void setDifficulty(boolean hard) {
      this.hardMode = hard;
      this.fullSpeed = hard ? 3.0F : 2.7F;
      this.fastSpeed = hard ? 2.7F : 2.7F;
      this.cornerSpeed = hard ? 2.5F : 2.25F;
      this.turnSpeed = hard ? 2.3F : 2.25F;
      this.slowSpeed = hard ? 1.9F : 1.8F;
      this.coastSpeed = hard ? 1.5F : 1.8F;
      this.crawlSpeed = hard ? 1.5F : 1.0F;
      this.stopSpeed = hard ? 0.0F : 2.7F;
      if (GameConfig.difficulty > 1) {
         this.fullSpeed *= 1.2F;
         this.fastSpeed *= 1.1F;
         this.cornerSpeed *= 1.05F;
      }

   }

   public void brake() {
      this.brakeActive = true;
   }

   public int getDisplaySpeed() {
      // speedKmh is doubled for display; for example, a stored 36 shows as 72.
      return (int)(this.speedKmh * 2.0F);
   }

   public void setAutoSteer(boolean enabled) {
      this.autoSteer = enabled;
   }

   /**
    * Turns the camera left by frameTime * throttle * 64 degrees per call, but not past 90 degrees
    * from the car yaw. With throttle 2 and frameTime 0.05 that is 6.4 degrees. It does nothing
    * until the camera has first aligned.
    */
   public void steerLeft() {
      if (!this.alignPending) {
         if (this.cameraYaw > -90.0F + this.carYaw) {
            this.cameraYaw -= GameConfig.frameTime * (this.throttle << 6);
         }

         this.headingFree = false;
      }

   }

   public void steerRight() {
      if (!this.alignPending) {
         if (this.cameraYaw < 90.0F + this.carYaw) {
            this.cameraYaw += GameConfig.frameTime * (this.throttle << 6);
         }

         this.headingFree = false;
      }

   }

   public void onFinish() {
   }

   /**
    * Changes steerAngle by frameTime * throttle * 8 degrees per call, clamped to plus or minus 45.
    * A direction blocked by the last off-road check is skipped, but steerChanged is still set,
    * which stops re-centring in the next update.
    */
   public void applySteer(int direction) {
      if (!this.finished) {
         if (direction > 0) {
            if (!this.blockPositive) {
               this.steerAngle += GameConfig.frameTime * (this.throttle << 3);
               if (this.steerAngle > 45.0F) {
                  this.steerAngle = 45.0F;
               }
            }
         } else if (direction < 0 && !this.blockNegative) {
            this.steerAngle -= GameConfig.frameTime * (this.throttle << 3);
            if (this.steerAngle < -45.0F) {
               this.steerAngle = -45.0F;
            }
         }

         this.steerChanged = true;
      }

   }

   public void update() {
      float[] vec = this.tmpVec4;
      float[] point = this.tmpPoint;
      Transform transform = this.carTransform;
      float step = GameConfig.frameTime;
      boolean firstSide = StageRenderer.side == 0;
      this.checkpointHit = false;
      point[0] = this.offsetX;
      point[1] = this.offsetY;
      point[2] = this.offsetZ;
      point[3] = 0.0F;
      // offsetY was set from lateralSpeed last frame. Transforming it by the body's rotation moves
      // the car forward along its heading. point[3] is 0, so the transform applies the rotation
      // but not the translation.
      this.carBody.getTransformTo(this.carRoot, transform);
      transform.transform(point);
      this.carRoot.translate(point[0], point[1], point[2]);
      this.carRoot.getTranslation(vec);
      this.posX = vec[0];
      this.posY = vec[1];
      this.posZ = vec[2];
      // Because homeX and homeY hold the previous frame's position, dx and dy are this frame's
      // movement.
      float dx = this.posX - this.homeX;
      float dy = this.posY - this.homeY;
      float[] checkpoints = StageRenderer.checkpointPos;
      int lastCheckpoint = StageRenderer.checkpointCount - 1;
      int checkpoint = this.checkpointIndex;
      if (checkpoint <= lastCheckpoint) {
         // Each checkpoint is four floats (x1, y1, x2, y2), so its index is shifted left by 2.
         int index = checkpoint << 2;
         float lineX1 = checkpoints[index++];
         float lineY1 = checkpoints[index++];
         float lineX2 = checkpoints[index++];
         float lineY2 = checkpoints[index];
         float x = this.posX;
         float y = this.posY;
         vec[0] = x - this.homeX;
         vec[1] = y - this.homeY;
         // did this frame's movement cross the checkpoint line?
         if (segmentIntersect(lineX1, lineY1, lineX2, lineY2, x, y, x - vec[0], y - vec[1])) {
            // Crossing the last line finishes the race: it brakes, targets stopSpeed and moves
            // checkpointIndex past the end so that no further test runs.
            if (checkpoint == lastCheckpoint) {
               this.brakeActive = true;
               this.finished = true;
               this.finishState = 3;
               this.onFinish();
               this.setTargetSpeed(this.stopSpeed);
               ++this.checkpointIndex;
            } else {
               this.checkpointHit = true;
               ++this.checkpointIndex;
            }
         }
      }

      int cellX = (int)this.posX;
      int cellY = (int)this.posY;
      int[] tests = this.cornerTests;
      int[] xs = this.cornerX;
      int[] ys = this.cornerY;
      int nearest = this.nearestCorner;
      int best = -1;
      int bestDist = 999999;
      int count = this.cornerCount;
      // The search starts at index 1, so corner 0 is never chosen. With no nearest corner yet it
      // scans all the rest, and best defaults to 1.
      int first = 1;
      int span = count - 1;
      // once a nearest corner is known, only search the corners around it
      if (nearest >= 0) {
         // Window of 8 corners from nearest - 4, clamped to the array. For example, nearest 10
         // with count 12 gives first 6, span 6 and end 12.
         first = nearest - 4;
         span = 8;
         if (first < 1) {
            first = 1;
         }

         if (first + span > count) {
            span = count - first;
         }
      } else {
         best = 1;
      }

      int end = span + first;

      for(int c = first; c < end; ++c) {
         int distX = absInt(xs[c] - cellX);
         int distY = absInt(ys[c] - cellY);
         int dist = distX * distX + distY * distY;
         if (dist < bestDist) {
            best = c;
            this.nearestCorner = c;
            bestDist = dist;
         }
      }

      // bestDist is a squared distance, so 64 means within 8 units. While wrong-way (8) is active,
      // corners do not overwrite the segment.
      if (this.segment != 8 && bestDist <= 64) {
         this.segment = tests[best];
      }

      // segment 8 means driving against the start direction
      if (dx * this.startDirX + dy * this.startDirY < -0.4) {
         // The dot product uses the raw frame movement, not a unit vector, so it flags moving
         // backward more than 0.4 units per frame along the start direction.
         this.segment = 8;
      } else if (this.segment == 8) {
         this.segment = -1;
      }

      // Sound 1 loops while wrong-way; it stops only once segment returns to -1, not when a corner
      // type is set.
      if (this.segment == 8) {
         if (!this.soundPlayer.isWavPlaying(1)) {
            this.soundPlayer.playWav(1);
         }
      } else if (this.segment == -1 && this.soundPlayer.isWavPlaying(1)) {
         this.soundPlayer.stopWav(1);
      }

      vec[0] = dx;
      vec[1] = dy;
      vec[2] = 0.0F;
      float moveX = vec[0];
      float moveXSq = moveX * moveX;
      float moveY = vec[1];
      this.frameDist = (float)Math.sqrt(moveXSq + moveY * moveY);
      this.distanceTravelled += this.frameDist;
      if (this.lateralSpeed > 0.0F) {
         // Wheels turn 144 degrees per unit travelled, backward about X, and the angle wraps into
         // 0 to 360. Orientations are only pushed once the step is larger than 0.5 degrees.
         float spinDelta = -this.frameDist * 144.0F;
         float spin = this.wheelSpin + spinDelta;
         if (spin < 0.0F) {
            spin += 360.0F;
         } else if (spin > 360.0F) {
            spin -= 360.0F;
         }

         if (spinDelta < -0.5F) {
            this.suspension.setOrientation(spin, 1.0F, 0.0F, 0.0F);
            this.rightWheelModel.setOrientation(spin, 1.0F, 0.0F, 0.0F);
            this.leftWheelModel.setOrientation(spin, 1.0F, 0.0F, 0.0F);
         }

         this.wheelSpin = spin;
      }

      boolean extraLeft = false;
      boolean extraRight = false;
      float boomOffset = 0.0F;
      // Alignment is tested with last frame's yaws, before the steering angle is added below.
      if (this.alignPending && absFloat(this.carYaw - this.cameraYaw) < 3.0F) {
         this.alignPending = false;
      }

      // steerAngle is a per-frame yaw rate: for example, 10 degrees of steering turns the car 10
      // degrees each update.
      this.carYaw += this.steerAngle;
      // Automatic speed control only runs in easy mode after activate() and before the finish.
      // Slow zones win, then open road (segment -1), then the corner type.
      boolean autoDrive = !this.hardMode && this.started && !this.finished;
      if (autoDrive) {
         if (this.inSlowZone) {
            if (this.targetSpeed != this.crawlSpeed) {
               this.setTargetSpeed(this.crawlSpeed);
            }
         } else if (this.segment == -1) {
            if (this.targetSpeed < this.fullSpeed) {
               this.setTargetSpeed(this.fullSpeed);
            }
         } else {
            switch(this.segment) {
            case 0:
            case 1:
               if (this.targetSpeed != this.fullSpeed) {
                  this.setTargetSpeed(this.fullSpeed);
               }
               break;
            case 2:
            case 3:
               if (this.targetSpeed != this.cornerSpeed) {
                  this.setTargetSpeed(this.cornerSpeed);
               }
               break;
            case 4:
            case 5:
               if (this.targetSpeed != this.turnSpeed) {
                  this.setTargetSpeed(this.turnSpeed);
               }
               break;
            case 6:
            case 7:
               // On 180-degree corners the target is only lowered, never raised.
               if (this.targetSpeed > this.slowSpeed) {
                  this.setTargetSpeed(this.slowSpeed);
               }
               break;
            default:
               break;
            }
         }
      }

      if (this.finished) {
         this.targetSpeed = 0.0F;
      }

      float accel;
      if (this.brakeActive) {
         // Braking decelerates in proportion to the current speed, four times harder after the
         // finish. Otherwise the speed closes the gap to the target proportionally. For example,
         // target 3.0, speed 1.0 on the first side gives an acceleration of 2.4.
         accel = -(this.speed * ((firstSide ? 2.0F : 2.5F) + (this.finished ? 4 : 0)));
      } else {
         accel = (this.targetSpeed - this.speed) * (firstSide ? 1.2F : 1.8F);
      }

      if (accel != 0.0F) {
         // The clamped acceleration, within plus or minus 3, also serves as the front wheel pitch
         // angle; magnitudes under 0.1 give 0.
         if (absFloat(accel) > 0.01F) {
            float clamped = accel;
            if (clamped > 3.0F) {
               clamped = 3.0F;
            } else if (clamped < -3.0F) {
               clamped = -3.0F;
            }

            if ((clamped < 0.0F ? -clamped : clamped) > 0.1F) {
               this.wheelTurn = clamped;
            } else {
               this.wheelTurn = 0.0F;
            }
         }

         this.lateralSpeed += step * accel;
      }

      if ((accel < 0.0F ? -accel : accel) < 0.1F) {
         this.wheelTurn = 0.0F;
      }

      // The camera boom drops back by half the speed, so the view pulls away as the car speeds up.
      if (this.lateralSpeed > 0.1F) {
         float half = this.lateralSpeed * 0.5F;
         this.boomY = this.boomHomeY - (half + boomOffset);
         this.cameraBoom.setTranslation(this.boomX, this.boomY, this.boomZ);
      }

      // Forward offset for the next update; a negative speed moves nothing. For example,
      // lateralSpeed 3 and a step of 0.05 give 1.2 units.
      this.offsetY = (this.lateralSpeed < 0.0F ? 0.0F : this.lateralSpeed) * (step * 8.0F);
      if (this.speed == 0.0F) {
         this.speed = 0.1F;
      }

      this.carBody.setOrientation(this.carYaw, 0.0F, 0.0F, 1.0F);
      this.prevFrameX = this.posX;
      this.prevFrameY = this.posY;
      this.blockPositive = false;
      this.blockNegative = false;
      boolean centerOff = false;
      boolean sideOff = false;
      boolean leftOff = false;
      boolean rightOff = false;
      this.inSlowZone = false;
      Group scene = this.sceneGroup;
      float lift = this.offsetY;
      // ground probe points: ahead of the car, front right and front left
      point[0] = 0.0F;
      // The probes sit ahead of the car in body space, are rotated by its heading and are raised 1
      // unit. Rays then cast straight down in road-group coordinates.
      point[1] = this.rideHeight + lift;
      point[2] = 0.0F;
      point[3] = 0.0F;
      this.carBody.getTransformTo(this.carRoot, transform);
      transform.transform(point);
      this.pickCenterX = this.posX + point[0];
      this.pickCenterY = this.posY + point[1];
      this.pickCenterZ = this.posZ + point[2] + 1.0F;
      point[0] = this.halfRideWidth;
      point[1] = this.halfRideWidth + lift + 1.0F;
      point[2] = 0.0F;
      point[3] = 0.0F;
      this.carBody.getTransformTo(this.carRoot, transform);
      transform.transform(point);
      float rightX = point[0];
      float rightY = point[1];
      this.pickRightX = this.posX + rightX;
      this.pickRightY = this.posY + rightY;
      this.pickRightZ = this.posZ + 1.0F;
      point[0] = -this.halfRideWidth;
      point[1] = this.halfRideWidth + lift + 1.0F;
      point[2] = 0.0F;
      point[3] = 0.0F;
      this.carBody.getTransformTo(this.carRoot, transform);
      transform.transform(point);
      float leftX = point[0];
      float leftY = point[1];
      this.pickLeftX = this.posX + leftX;
      this.pickLeftY = this.posY + leftY;
      this.pickLeftZ = this.posZ + 1.0F;
      this.contactMask = 0;
      // A miss means the probe is off the road. On a hit, the node struck is compared with each
      // slow-zone node, and a match caps the target at crawlSpeed.
      if (!scene.pick(-1, this.pickCenterX - this.startX, this.pickCenterY - this.startY, this.pickCenterZ - this.startZ, 0.0F, 0.0F, -1.0F, this.pickResult)) {
         centerOff = true;
         this.contactMask |= 4;
      } else {
         Node hit = this.pickResult.getIntersected();
         Node[] slowNodes = StageRenderer.segmentNodes;
         int length = slowNodes.length;

         while(--length >= 0) {
            if (hit == slowNodes[length]) {
               this.inSlowZone = true;
               if (this.targetSpeed > this.crawlSpeed) {
                  this.setTargetSpeed(this.crawlSpeed);
               }
            }
         }
      }

      if (!scene.pick(-1, this.pickRightX - this.startX, this.pickRightY - this.startY, this.pickRightZ - this.startZ, 0.0F, 0.0F, -1.0F, this.pickResult)) {
         sideOff = true;
         rightOff = true;
         this.contactMask |= 1;
      }

      if (!scene.pick(-1, this.pickLeftX - this.startX, this.pickLeftY - this.startY, this.pickLeftZ - this.startZ, 0.0F, 0.0F, -1.0F, this.pickResult)) {
         sideOff = true;
         leftOff = true;
         this.contactMask |= 2;
      }

      // The extra probe sits 2 units back in world Y with an X offset taken from the opposite-side
      // probe. It runs for any mask other than 2 (setting extraRight) or for exactly 2 (setting
      // extraLeft), and a miss adds yaw correction below.
      if (this.contactMask > 0) {
         if (this.contactMask != 2) {
            if (!scene.pick(-1, this.posX + -(leftX + 1.0F) - this.startX, this.posY + -2.0F - this.startY, this.posZ + 1.0F - this.startZ, 0.0F, 0.0F, -1.0F, this.pickResult)) {
               extraRight = true;
            }
         } else if (this.contactMask != 1 && !scene.pick(-1, this.posX + -(rightX + 1.0F) - this.startX, this.posY + -2.0F - this.startY, this.posZ + 1.0F - this.startZ, 0.0F, 0.0F, -1.0F, this.pickResult)) {
            extraLeft = true;
         }
      }

      this.blockPositive = false;
      this.blockNegative = false;
      // Any probe off the road plays sound 0, vibrates for 100 ms if enabled, and sets throttle to
      // 2.
      if (this.contactMask > 0) {
         if (!this.soundPlayer.isWavPlaying(0)) {
            this.soundPlayer.playWav(0);
         }

         if (SettingsStore.vibrationEnabled) {
            this.display.vibrate(100);
         }

         if (this.targetSpeed != 0.0F) {
            this.throttle = 2;
         }

         // All three probes off stops the car at once, unless finished. Centre off with both sides
         // on also stops it, and centre off with a side off drops to coastSpeed.
         if (centerOff && leftOff && rightOff) {
            this.setTargetSpeed(this.stopSpeed);
            if (!this.finished) {
               this.lateralSpeed = 0.0F;
               this.offsetY = this.lateralSpeed;
            }
         } else {
            if (!sideOff) {
               if (centerOff) {
                  this.setTargetSpeed(this.stopSpeed);
                  if (!this.finished) {
                     this.lateralSpeed = 0.0F;
                     this.offsetY = 0.0F;
                  }

                  if (this.contactState < 2) {
                  }
               }
            } else if (centerOff && !this.finished) {
               this.setTargetSpeed(this.coastSpeed);
            }

            // One side off turns the car back toward the road and blocks steering further outward.
            // For example, left and centre off turn it 2 + 3 = 5 degrees, or 7.5 if extraLeft is
            // also set.
            if (leftOff && !rightOff) {
               this.carYaw -= 2.0F;
               if (centerOff) {
                  this.carYaw -= 3.0F;
               }

               if (extraLeft) {
                  this.carYaw -= 2.5F;
               }

               this.blockPositive = true;
            } else if (rightOff && !leftOff) {
               this.carYaw += 2.0F;
               if (centerOff) {
                  this.carYaw += 3.0F;
               }

               if (extraRight) {
                  this.carYaw += 2.5F;
               }

               this.blockNegative = true;
            }
         }
      } else if (this.soundPlayer.isWavPlaying(0)) {
         this.soundPlayer.stopWav(0);
      }

      // The ground position is stored only while all probes hit. contactState rises with severity,
      // and later checks override earlier ones: centre only 1, a side 2, centre and a side 3, all
      // three 4.
      if (this.contactMask == 0) {
         this.lastGroundX = this.posX;
         this.lastGroundY = this.posY;
         this.lastGroundZ = this.posZ;
         this.contactState = 0;
      } else {
         if (centerOff) {
            this.contactState = 1;
         }

         if (sideOff) {
            this.contactState = 2;
         }

         if (centerOff && sideOff) {
            this.contactState = 3;
         }

         if (centerOff && leftOff && rightOff) {
            this.contactState = 4;
         }
      }

      this.lastContactMask = this.contactMask;
      // The yaw change is truncated to whole degrees before scaling by 0.8 and clamping to plus or
      // minus 5. For example, a change of 10 gives 5, and 0.9 gives 0.
      int yawDelta = (int)(this.carYaw - this.lastCarYaw);
      if (yawDelta != 0) {
         this.tilt = yawDelta * 0.8F;
         if (this.tilt > 5.0F) {
            this.tilt = 5.0F;
         } else if (this.tilt < -5.0F) {
            this.tilt = -5.0F;
         }
      } else {
         this.tilt = 0.0F;
      }

      this.steerHistory = this.prevSteer;
      this.speed = this.lateralSpeed;
      // Outside automatic mode, a brake() call lasts only one update.
      if (this.brakeActive && !autoDrive) {
         this.brakeActive = false;
      }

      // Speed is distance per frame times the frame rate times 3.6. For example, 0.5 units at 20
      // frames per second gives 36.
      this.speedKmh = (int)(this.frameDist * GameConfig.frameRate * 3.6F);
      // Saves this frame's position as the reference for the next frame's movement and checkpoint
      // crossing.
      this.homeX = this.posX;
      this.homeY = this.posY;
      this.homeZ = this.posZ;
      // without steering input the wheels return to centre
      if (!this.steerChanged) {
         // Steering moves toward 0 by throttle * 4 degrees per frame without overshooting. With
         // throttle 2, an angle of 10 becomes 2 and then 0.
         float steer = this.steerAngle;
         if (steer != 0.0F) {
            if (steer > 0.0F) {
               steer -= (float)(this.throttle << 2);
               if (steer < 0.0F) {
                  steer = 0.0F;
               }
            } else if (steer < 0.0F) {
               steer += (float)(this.throttle << 2);
               if (steer > 0.0F) {
                  steer = 0.0F;
               }
            }
         }

         this.steerAngle = steer;
      }

      this.steerChanged = false;
      float steer = this.steerAngle;
      // Steering within 0.1 of zero leaves the wheel pivots at their last orientation.
      if (absFloat(steer) > 0.1F) {
         this.rightWheelPivot.setOrientation(steer, 0.0F, 0.0F, 1.0F);
         this.leftWheelPivot.setOrientation(steer, 0.0F, 0.0F, 1.0F);
      }

      // With no steerLeft or steerRight call since the last update, the camera either orbits at 45
      // degrees per second (autoSteer) or chases the car yaw. During initial alignment it closes
      // 0.9 * step of the gap per frame, otherwise 20%: for example, a gap of 10 closes by 2.
      if (this.headingFree) {
         if (this.autoSteer) {
            if (this.cameraYaw < 0.0F) {
               this.cameraYaw += 360.0F;
            } else if (this.cameraYaw > 360.0F) {
               this.cameraYaw -= 360.0F;
            }

            this.cameraYaw += step * 45.0F;
            if (this.cameraYaw < 0.0F) {
               this.cameraYaw += 360.0F;
            } else if (this.cameraYaw > 360.0F) {
               this.cameraYaw -= 360.0F;
            }
         } else if (absFloat(this.carYaw - this.cameraYaw) > 1.0F) {
            if (this.alignPending) {
               this.cameraYaw += (this.carYaw - this.cameraYaw) * step * 0.9F;
            } else {
               this.cameraYaw += (this.carYaw - this.cameraYaw) * 0.2F;
            }
         }
      }

      this.headingFree = true;
      this.cameraRig.setOrientation(this.cameraYaw, 0.0F, 0.0F, 1.0F);
      // scroll the background with the camera rotation
      this.cropX -= (int)(this.cameraYaw - this.lastCameraYaw) << 2;
      this.background.setCrop(this.cropX, this.cropYBase, this.cropWidth, this.cropHeight);
      this.carBody.setOrientation(this.carYaw, 0.0F, 0.0F, 1.0F);
      this.wheelAssembly.setOrientation(this.wheelRoll, 1.0F, 0.0F, 0.0F);
      this.frontWheelPivot.setOrientation(this.wheelTurn, 1.0F, 0.0F, 0.0F);
      this.steerPivot.setOrientation(this.tilt, 0.0F, 1.0F, 0.0F);
      // The current angles become the previous ones, so the next update measures its yaw and
      // camera changes against this frame.
      this.prevWheelRoll = this.wheelRoll;
      this.prevWheelLift = this.wheelLift;
      this.lastCarYaw = this.carYaw;
      this.prevWheelTurn = this.wheelTurn;
      this.prevTilt = this.tilt;
      this.prevWheelPitch = this.wheelPitch;
      this.prevPitchVel = this.pitchVel;
      this.prevLean = this.lean;
      this.lastCameraYaw = this.cameraYaw;
   }

   // stretches each checkpoint line to 150 units on both sides of its first point
   private final void scaleTrackNormals() {
      // Each line is rebuilt from its first point along its own direction. A zero-length line
      // stays zero after normalize2, so both new endpoints equal the first point.
      float[] dir = this.tmpVecB;
      float[] checkpoints = StageRenderer.checkpointPos;
      int count = StageRenderer.checkpointCount;

      while(--count >= 0) {
         int index = count << 2;
         float x1 = checkpoints[index++];
         float y1 = checkpoints[index++];
         dir[0] = checkpoints[index++];
         dir[1] = checkpoints[index];
         dir[0] -= x1;
         dir[1] -= y1;
         normalize2(dir);
         float dirX = dir[0];
         float dirY = dir[1];
         index = count << 2;
         checkpoints[index++] = x1 + dirX * 150.0F;
         checkpoints[index++] = y1 + dirY * 150.0F;
         checkpoints[index++] = x1 + dirX * -150.0F;
         checkpoints[index] = y1 + dirY * -150.0F;
      }
   }

   public void setThrottle(int value) {
      this.throttle = value;
   }

   /**
    * A finished car always gets stopSpeed, and a slow zone caps the target at crawlSpeed. The
    * level is found by exact equality with the first tier that matches, so in easy mode 2.7
    * (shared by full, fast and stop) gives level 6.
    */
   public void setTargetSpeed(float value) {
      float speed = value;
      if (this.finished) {
         speed = this.stopSpeed;
      } else if (this.inSlowZone && speed > this.crawlSpeed) {
         speed = this.crawlSpeed;
      }

      if (speed == this.fullSpeed) {
         this.speedLevel = 6;
      } else if (speed == this.fastSpeed) {
         this.speedLevel = 5;
      } else if (speed == this.cornerSpeed) {
         this.speedLevel = 4;
      } else if (speed == this.turnSpeed) {
         this.speedLevel = 3;
      } else if (speed == this.slowSpeed) {
         this.speedLevel = 2;
      } else if (speed == this.coastSpeed) {
         this.speedLevel = 1;
      } else if (speed == this.crawlSpeed) {
         this.speedLevel = 1;
      } else if (speed == this.stopSpeed) {
         this.speedLevel = 0;
      }

      this.targetSpeed = speed;
   }

   /**
    * Solves for one parameter along each segment (A to B and C to D) where the lines meet. The
    * segments cross only if both parameters lie in 0 to 1, ends included. Parallel or collinear
    * segments give a zero denominator and return false.
    */
   private boolean segmentIntersect(float ax, float ay, float bx, float by, float cx, float cy, float dx, float dy) {
      float dirX = dx - cx;
      float dirY = dy - cy;
      float lineX = ax - bx;
      float lineY = ay - by;
      float relX = ax - cx;
      float relY = ay - cy;
      float denom = dirX * lineY - lineX * dirY;
      if (denom == 0.0F) {
         return false;
      } else {
         float numS = relX * lineY - lineX * relY;
         float numT = dirX * relY - relX * dirY;
         float inv = 1.0F / denom;
         float s = numS * inv;
         float t = numT * inv;
         return t >= 0.0F && t <= 1.0F && s >= 0.0F && s <= 1.0F;
      }
   }

   /**
    * Scales the first two entries to unit length in place. A zero vector stays zero because its
    * length is treated as 1.
    */
   private static final void normalize2(float[] vec) {
      float x = vec[0];
      float xSq = x * x;
      float y = vec[1];
      float lenSq = xSq + y * y;
      if (lenSq == 0.0F) {
         lenSq = 1.0F;
      }

      float inv = 1.0F / (float)Math.sqrt(lenSq);
      vec[0] *= inv;
      vec[1] *= inv;
   }

   private static final float absFloat(float value) {
      float result;
      if (value < 0.0F) {
         result = -value;
      } else {
         result = value;
      }

      return result;
   }

   private static final int absInt(int value) {
      int result;
      if (value < 0) {
         result = -value;
      } else {
         result = value;
      }

      return result;
   }
}
