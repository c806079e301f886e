/*
 * Builds and switches the 3D scene for a rally stage using the M3G API. loadStage loads a stage
 * world, the car and each road segment model. It then loads the two image sets that the segments,
 * the car and the background use, and records checkpoint gate positions. Later state changes
 * (applyState, setViewState, rotateWheels) work on that same scene through static fields, so a
 * stage must be loaded first. loadMarkers must run before any stage load because the stage code
 * places the marker models. clearStage empties the world and the shared arrays.
 */
package com.cymevia.m3g.SiemensRally;

import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.World;

/**
 * All state is static, so only one stage scene exists at a time, held through GameConfig.world.
 */
final class StageRenderer {
   /**
    * stageId, stageType and viewState hold the last loadStage arguments, so an identical intro,
    * preview or car-only request can return without reloading; -1 means nothing is loaded yet.
    */
   private static int stageId;
   private static int stageType;
   private static int viewState;
   private static int lastSelection;
   private static int lastMode;
   /**
    * Three checkpoint time limits and a qualifying time, read by loadTimes and each multiplied by
    * 1000.
    */
   public static int[] checkTimes;
   public static int qualifyTime;
   private static World stageWorld;
   private static int stageKind;
   /**
    * 0 or 1, derived from the view argument; it selects which car skin image set is used.
    */
   public static int side;
   private static int mode;
   private static Group carGroup;
   private static Node carStart;
   private static final String contentPath;
   public static Node[] markers;
   public static Group[] segments;
   public static int[] segmentTypes;
   public static Group roadGroup;
   public static Node car;
   public static Node frontWheel;
   public static Node rearWheel;
   public static Node hubWheel;
   public static Node carBody;
   public static float wheelAngle;
   /**
    * Four floats per gate: x,y of the first post, then x,y of the second post; 32 floats give room
    * for eight gates, the finish line included.
    */
   public static float[] checkpointPos;
   public static int checkpointCount;
   /**
    * X and Y distance from the start marker to the finish marker.
    */
   public static float offsetX;
   public static float offsetY;
   private static float[] scratchA;
   private static float[] scratchB;
   private static float[] scratchC;
   private static final String[] mapNames;
   private static final int[] textureIds;
   private static final String[] textureNames;
   /**
    * Slots 0-7 hold images loaded with prefix "0" and slots 8-15 the same names with prefix "1",
    * so set s of texture t is images[t + 8 * s].
    */
   private static Image2D[] images;
   private static Texture2D[] textures;
   public static Group[] segmentRoads;
   /**
    * segmentOffsets and segmentScale store an (x, y) pair per segment at index 2*i.
    */
   public static float[] segmentOffsets;
   public static float[] segmentScale;
   public static Node[] segmentNodes;
   public static Group[] segmentChecks;
   static {
      checkTimes = new int[3];
      stageWorld = null;
      stageKind = 0;
      side = 0;
      mode = 0;
      carGroup = null;
      carStart = null;
      contentPath = GameConfig.game.getAppProperty("Content");
      markers = new Node[16];
      segments = new Group[8];
      segmentTypes = new int[8];
      roadGroup = null;
      car = null;
      frontWheel = rearWheel = hubWheel = carBody = null;
      wheelAngle = 0.0F;
      checkpointPos = new float[32];
      checkpointCount = 0;
      offsetX = offsetY = 0.0F;
      scratchA = new float[4];
      scratchB = new float[4];
      scratchC = new float[4];
      mapNames = new String[]{
         "mountain_map", "cesped_map", "transicion_mat", "road_map", "",
         "", "", "", "", "", "", "", "", ""
      };
      textureIds = new int[]{
         858700840, 73101541, 153928695, 353797973, 1069005787,
         493754208, 835206388, 0
      };
      textureNames = new String[]{
         "cliff_alf02", "track_der", "transicion", "track_central",
         "arboles_fondo", "quitamiedos", "car", "bg256x128"
      };
      images = new Image2D[16];
      textures = new Texture2D[8];
      segmentRoads = new Group[8];
      segmentOffsets = new float[16];
      segmentScale = new float[16];
      segmentNodes = new Node[8];
      segmentChecks = new Group[8];
   }

   /**
    * Must be called before any stage load, because loadStage reads markers[0..2]; resetting the
    * stored stage id to -1 makes the next loadStage always do a full load.
    */
   public static final void loadMarkers() {
      markers[0] = loadNode("checkpoint");
      markers[1] = loadNode("s_start");
      markers[2] = loadNode("s_finish");
      lastSelection = lastMode = viewState = stageType = stageId = -1;
   }

   // stageMode: 0 intro, 1 preview, 2 car only, 3 race
   private static final void loadStage(int stage, int stageMode, int view) {
      float[] pos = scratchA;
      float[] offset = scratchB;
      float[] extra = scratchC;
      boolean isIntro = stageMode == 0;
      boolean isPreview = stageMode == 1;
      boolean isCarOnly = stageMode == 2;
      boolean isRace = stageMode == 3;
      if(stageId < 0) {
         stageId = stage;
         stageType = stageMode;
         viewState = view;
      } else if((isIntro || isCarOnly || isPreview) && stage == stageId && stageMode == stageType && view == viewState) {
         // same stage is already loaded
         stageId = stage;
         stageType = stageMode;
         viewState = view;
         return;
      }

      stageId = stage;
      stageType = stageMode;
      viewState = view;
      mode = stageMode;
      // Empties the world and all cached segments, images and checkpoints before the new stage
      // loads.
      reset();
      GameConfig.world = (World)loadNode("stage" + stage);
      // In car-only and race modes stageKind keeps the value from an earlier load or from
      // setStageKind.
      if(!isCarOnly && !isRace) {
         // the "type" user parameter holds an ASCII digit
         stageKind = GameUtil.getUserData(findNode(GameConfig.world, 326449949), "type")[0] - 48;
      }

      side = view == 1?0:1;
      boolean useSecondSet = stageKind > 0;
      boolean useSecondSkin = side > 0;
      lastMode = stageKind;
      GameConfig.world.getBackground().setColor(-16772480);
      if(isPreview) {
         GameConfig.world.getBackground().setColor(useSecondSet?-5334418:-10397129);
      }

      // Race mode loads only the background image it needs, while intro and preview keep both, so
      // applyState can later switch backgrounds without reloading.
      if(!isCarOnly) {
         if(isRace) {
            if(useSecondSet) {
               // The old background image is detached and collection is requested before the
               // second image is loaded.
               GameConfig.world.getBackground().setImage((Image2D)null);
               collectGarbage();
               images[15] = loadImage("1" + textureNames[7]);
            } else {
               images[7] = GameConfig.world.getBackground().getImage();
            }
         } else {
            images[7] = GameConfig.world.getBackground().getImage();
            images[15] = loadImage("1" + textureNames[7]);
         }
      }

      car = loadNode("car");
      Node hidden = findMesh(GameConfig.world, 229550512);
      if(hidden != null) {
         hidden.setRenderingEnable(false);
      }

      // In intro mode the car hangs under a group in the stage at that group's origin; other modes
      // add it to the world root.
      if(isIntro) {
         carGroup = findGroup(GameConfig.world, 844316676);
         carGroup.addChild(car);
         car.setTranslation(0.0F, 0.0F, 0.0F);
      } else {
         GameConfig.world.addChild(car);
      }

      carBody = findGroup(car, 1008628253);
      frontWheel = findNode(car, 529472257);
      rearWheel = findNode(car, 549055825);
      hubWheel = findNode(car, 1006257320);
      wheelAngle = 0.0F;
      // The car's texture is stored so setCarTexture and setViewState can swap its image without
      // searching the car again.
      textures[6] = findMesh(car, 628511763).getAppearance(0).getTexture(0);
      if(isRace) {
         if(useSecondSkin) {
            images[14] = loadImage("1" + textureNames[6]);
            textures[6].setImage(images[14]);
         } else {
            images[6] = loadImage("0" + textureNames[6]);
            textures[6].setImage(images[6]);
         }
      } else {
         images[6] = loadImage("0" + textureNames[6]);
         images[14] = loadImage("1" + textureNames[6]);
         if(useSecondSkin) {
            textures[6].setImage(images[14]);
         } else {
            textures[6].setImage(images[6]);
         }
      }

      // carStart is kept for attachCar, which places the car back on this node when it returns to
      // the world root.
      carStart = findNode(GameConfig.world, 1012044474);
      if(isPreview || isRace) {
         carStart.getTranslation(pos);
         car.setTranslation(pos[0], pos[1], pos[2]);
         carStart.getOrientation(pos);
         float carAngle = pos[0];
         // getOrientation fills angle, then axis x,y,z; negating the angle when the axis z is
         // negative rewrites the rotation as one about +Z, e.g. 30 degrees about (0,0,-1) becomes
         // -30 about (0,0,1).
         if(pos[3] < 0.0F) {
            carAngle = -carAngle;
         }

         ((Group)car).getChild(0).setOrientation(carAngle, 0.0F, 0.0F, 1.0F);
         ((Group)car).getChild(1).setOrientation(carAngle, 0.0F, 0.0F, 1.0F);
         // The car and both markers stay hidden until enableCar is called.
         car.setRenderingEnable(false);
         Node point = findNode(GameConfig.world, 516176960);
         point.getTranslation(pos);
         Node marker = markers[1];
         GameConfig.world.addChild(marker);
         marker.setTranslation(pos[0], pos[1], pos[2]);
         point.getOrientation(pos);
         float startAngle = pos[0];
         if(pos[3] < 0.0F) {
            startAngle = -startAngle;
         }

         marker.setOrientation(startAngle, 0.0F, 0.0F, 1.0F);
         marker.setRenderingEnable(false);
         point = findNode(GameConfig.world, 289409498);
         point.getTranslation(pos);
         marker = markers[2];
         GameConfig.world.addChild(marker);
         marker.setTranslation(pos[0], pos[1], pos[2]);
         point.getOrientation(pos);
         float finishAngle = pos[0];
         if(pos[3] < 0.0F) {
            finishAngle = -finishAngle;
         }

         marker.setOrientation(finishAngle, 0.0F, 0.0F, 1.0F);
         marker.setRenderingEnable(false);
         marker.getTranslation(pos);
         markers[1].getTranslation(offset);
         // Example: finish at (120, 40) and start at (20, 10) give offsetX 100 and offsetY 30.
         offsetX = pos[0] - offset[0];
         offsetY = pos[1] - offset[1];
         // Collects the road and grass parts taken out of each segment further down, so
         // applyTextureSet can reach them in one place.
         roadGroup = new Group();
         roadGroup.setUserID(GameUtil.hashString("piasogcolls"));
         GameConfig.world.addChild(roadGroup);
      }

      int index = 0;
      if(!isCarOnly) {
         Node point;
         // Segments must be numbered without gaps from 0; the loop stops at the first missing
         // "tramoN" node.
         for(; (point = findNodeNamed(GameConfig.world, "tramo" + index, true)) != null; ++index) {
            int type = GameUtil.getUserData(point, "type")[0] - 48;
            // Types are clamped into 0..7, e.g. -2 becomes 0 and 9 becomes 7.
            if(type < 0 || type >= 8) {
               type = type < 0?0:7;
            }

            // reuse an already loaded segment of the same type
            boolean found = false;
            int foundIndex = -1;
            // Only segments loaded earlier in this same call can match, because clearStage set
            // every type to -1.
            for(int j = segmentTypes.length; --j >= 0; ) {
               if(segmentTypes[j] == type) {
                  found = true;
                  foundIndex = j;
                  break;
               }
            }

            Node segment;
            if(found) {
               segment = (Node)segments[foundIndex].duplicate();
            } else {
               segment = loadNode("substage" + type);
            }

            segment.setUserID(GameUtil.hashString("substage" + index));
            // Segments stay hidden until setSegmentsVisible shows them.
            segment.setRenderingEnable(false);
            point.getTranslation(pos);
            GameConfig.world.addChild(segment);
            if(!isRace) {
               // The loop runs t from 5 down to 0; an image pair is loaded only the first time a
               // segment uses that texture, and outside a race both sets are loaded so the set can
               // be switched later.
               int t = 6;
               while(--t >= 0) {
                  if(images[t] == null && findTexture(segment, textureIds[t]) != null) {
                     images[t] = loadImage("0" + textureNames[t]);
                     images[t + 8] = loadImage("1" + textureNames[t]);
                  }
               }
            } else {
               int t = 6;
               while(--t >= 0) {
                  if(images[t] == null && findTexture(segment, textureIds[t]) != null) {
                     if(useSecondSet) {
                        images[t + 8] = loadImage("1" + textureNames[t]);
                     } else {
                        images[t] = loadImage("0" + textureNames[t]);
                     }
                  }
               }
            }

            segments[index] = (Group)segment;
            segmentTypes[index] = type;
            segment.setTranslation(pos[0], pos[1], pos[2]);
            Group checks = findGroup(segment, 972108570);
            if(isRace) {
               segmentChecks[index] = checks;
            }

            // Checkpoint groups inside segments are never drawn; in a race their references are
            // kept in segmentChecks.
            checks.setRenderingEnable(false);
         }
      }

      Group part;
      if(isPreview || isRace) {
         // Walks segments until the first empty slot, so it relies on loadStage having filled them
         // from index 0.
         for(int i = 0; (part = segments[i]) != null; ++i) {
            int pair = i << 1;
            Group road = findGroup(part, 616777297);
            Group grass = findGroup(part, 151679475);
            segmentNodes[i] = ((Group)grass.getChild(0)).getChild(0);
            segmentRoads[i] = road;
            part.getTranslation(pos);
            road.getTranslation(offset);
            grass.getTranslation(extra);
            // Once the road leaves its segment it no longer inherits the segment's translation, so
            // that translation is added to the road's own.
            part.removeChild(road);
            roadGroup.addChild(road);
            road.setTranslation(pos[0] + offset[0], pos[1] + offset[1], pos[2] + offset[2]);
            road.setUserID(GameUtil.hashString("G_carretera" + i));
            part.removeChild(grass);
            roadGroup.addChild(grass);
            float grassX = pos[0] + extra[0];
            float grassY = pos[1] + extra[1];
            grass.setTranslation(grassX, grassY, pos[2] + extra[2]);
            grass.setUserID(GameUtil.hashString("G_cesped" + i));
            // The user parameters are text parsed as floats and halved; e.g. "x" = "40" stores 20.
            segmentScale[pair] = 0.5F * Float.valueOf(GameUtil.getUserString(part, "x")).floatValue();
            segmentScale[pair + 1] = 0.5F * Float.valueOf(GameUtil.getUserString(part, "y")).floatValue();
            segmentOffsets[pair] = grassX;
            segmentOffsets[pair + 1] = grassY;
         }
      }

      if(!isCarOnly) {
         Node checkpoint = markers[0];
         // Gate positions are stored in world space, so the translation of the group holding the
         // checks is added to each check's own.
         Group checkGroup = findGroup(GameConfig.world, 13452479);
         checkGroup.getTranslation(pos);
         float baseX = pos[0];
         float baseY = pos[1];
         float baseZ = pos[2];
         checkpointCount = 0;
         int count = checkGroup.getChildCount();

         for(int i = 0; i < count; ++i) {
            Node check = findNodeNamed(checkGroup, "check" + i, true);
            check.getTranslation(pos);
            pos[0] += baseX;
            pos[1] += baseY;
            pos[2] += baseZ;
            Node post = ((Group)check).getChild(0);
            post.getTranslation(offset);
            post.getOrientation(extra);
            // Each post gets its own copy of the checkpoint marker, placed at the post origin and
            // turned by the post's Z angle.
            Node flag = (Node)checkpoint.duplicate();
            ((Group)post).addChild(flag);
            flag.setTranslation(0.0F, 0.0F, 0.0F);
            float angle = extra[0];
            if(extra[3] < 0.0F) {
               angle = -angle;
            }

            flag.setOrientation(angle, 0.0F, 0.0F, 1.0F);
            // Example: check 2 writes slots 8-11.
            int slot = i << 2;
            checkpointPos[slot] = pos[0] + offset[0];
            checkpointPos[slot + 1] = pos[1] + offset[1];
            post = ((Group)check).getChild(1);
            post.getTranslation(offset);
            post.getOrientation(extra);
            flag = (Node)checkpoint.duplicate();
            ((Group)post).addChild(flag);
            flag.setTranslation(0.0F, 0.0F, 0.0F);
            angle = extra[0];
            if(extra[3] < 0.0F) {
               angle = -angle;
            }

            flag.setOrientation(angle, 0.0F, 0.0F, 1.0F);
            checkpointPos[slot + 2] = pos[0] + offset[0];
            checkpointPos[slot + 3] = pos[1] + offset[1];
            ++checkpointCount;
         }

         // the finish line is stored as the last checkpoint
         Transform transform = new Transform();
         // After a loop over three checks the finish uses slots 12-15 and checkpointCount becomes
         // 4.
         int slot = checkpointCount << 2;
         markers[2].getTranslation(pos);
         Node gate = findNode(markers[2], 945172967);
         gate.getTranslation(offset);
         gate.getTransformTo(GameConfig.world, transform);
         // The gate offset is converted to world space with the gate's transform before being
         // added to the finish marker's translation.
         transform.transform(offset);
         checkpointPos[slot] = pos[0] + offset[0];
         checkpointPos[slot + 1] = pos[1] + offset[1];
         gate = findNode(markers[2], 91137644);
         gate.getTranslation(offset);
         gate.getTransformTo(GameConfig.world, transform);
         transform.transform(offset);
         checkpointPos[slot + 2] = pos[0] + offset[0];
         checkpointPos[slot + 3] = pos[1] + offset[1];
         ++checkpointCount;
      }

      // The background state is 0 for intro and car-only, and 1 or 3 for preview and race
      // depending on stageKind.
      int background = 0;
      if(isPreview || isRace) {
         background = useSecondSet?3:1;
      }

      if(isPreview || isRace) {
         setSegmentsVisible(useSecondSet?3:1);
      }

      setBackground(background);
      collectGarbage();
   }

   /**
    * Multiplying the set index by 8 selects the image slot range; e.g. set 1 maps the texture
    * whose id equals textureIds[3] to images[11].
    */
   private static final void applyTextureSet(Node segment, int textureSet) {
      textureSet *= 8;
      boolean isPreview = mode == 1;
      boolean isRace = mode == 3;
      Group group;
      if((group = findGroup(segment, 884719919)) != null) {
         // Expects each child to be a Group whose first child is a Mesh with a texture on
         // appearance 0.
         for(int i = group.getChildCount(); --i >= 0; ) {
            ((Mesh)((Group)group.getChild(i)).getChild(0)).getAppearance(0).getTexture(0).setImage(images[5 + textureSet]);
         }
      }

      if((group = findGroup(segment, 701347880)) != null) {
         for(int i = group.getChildCount(); --i >= 0; ) {
            ((Mesh)((Group)group.getChild(i)).getChild(0)).getAppearance(0).getTexture(0).setImage(images[4 + textureSet]);
         }
      }

      if((group = findGroup(segment, 277488686)) != null) {
         for(int i = group.getChildCount(); --i >= 0; ) {
            Mesh mesh = (Mesh)((Group)group.getChild(i)).getChild(0);
            for(int k = mesh.getSubmeshCount(); --k >= 0; ) {
               Texture2D texture;
               if((texture = mesh.getAppearance(k).getTexture(0)) != null) {
                  int id = texture.getUserID();
                  if(id == textureIds[0]) {
                     texture.setImage(images[0 + textureSet]);
                  } else if(id == textureIds[1]) {
                     texture.setImage(images[1 + textureSet]);
                  } else if(id == textureIds[2]) {
                     texture.setImage(images[2 + textureSet]);
                  }
               }
            }
         }
      }

      // In preview and race the road and grass parts were moved into roadGroup, so that group is
      // retextured in full on every call instead of the parts found in this segment.
      if(isPreview || isRace) {
         // road and grass parts were moved into the shared road group
         Group roads = roadGroup;
         for(int i = roads.getChildCount(); --i >= 0; ) {
            Group child = (Group)roads.getChild(i);
            for(int j = child.getChildCount(); --j >= 0; ) {
               Mesh mesh = (Mesh)((Group)child.getChild(j)).getChild(0);
               for(int k = mesh.getSubmeshCount(); --k >= 0; ) {
                  Texture2D texture;
                  if((texture = mesh.getAppearance(k).getTexture(0)) != null) {
                     int id = texture.getUserID();
                     if(id == textureIds[0]) {
                        texture.setImage(images[0 + textureSet]);
                     } else if(id == textureIds[1]) {
                        texture.setImage(images[1 + textureSet]);
                     } else if(id == textureIds[2]) {
                        texture.setImage(images[2 + textureSet]);
                     } else if(id == textureIds[3]) {
                        texture.setImage(images[3 + textureSet]);
                     }
                  }
               }
            }
         }
      } else {
         if((group = findGroup(segment, 616777297)) != null) {
            for(int i = group.getChildCount(); --i >= 0; ) {
               ((Mesh)((Group)group.getChild(i)).getChild(0)).getAppearance(0).getTexture(0).setImage(images[3 + textureSet]);
            }
         }

         if((group = findGroup(segment, 151679475)) != null) {
            for(int i = group.getChildCount(); --i >= 0; ) {
               Mesh mesh = (Mesh)((Group)group.getChild(i)).getChild(0);
               for(int k = mesh.getSubmeshCount(); --k >= 0; ) {
                  Texture2D texture;
                  if((texture = mesh.getAppearance(k).getTexture(0)) != null) {
                     int id = texture.getUserID();
                     if(id == textureIds[0]) {
                        texture.setImage(images[0 + textureSet]);
                     } else if(id == textureIds[1]) {
                        texture.setImage(images[1 + textureSet]);
                     } else if(id == textureIds[2]) {
                        texture.setImage(images[2 + textureSet]);
                     }
                  }
               }
            }
         }
      }

   }

   /**
    * Uses the same state codes as loadStage, plus 4, which picks the car skin from side; the scene
    * of a loaded stage is changed in place without reloading.
    */
   public static final void applyState(int state) {
      boolean isIntro = state == 0;
      boolean isPreview = state == 1;
      boolean isCarOnly = state == 2;
      boolean isRace = state == 3;
      boolean isOther = state > 3;
      float[] pos = scratchA;
      Image2D image = null;
      boolean changed = false;
      setBackground(state);
      attachCar(state);
      setCarTexture(state);
      setSegmentsVisible(state);
   }

   /**
    * State 3 shows the second-set background image; any state above 4 clears the image and leaves
    * the colour as it was.
    */
   private static final void setBackground(int state) {
      Image2D image = null;
      switch(state) {
      case 0:
      case 2:
         image = images[7];
         GameConfig.world.getBackground().setColor(-16772480);
         break;
      case 1:
      case 4:
         image = images[7];
         GameConfig.world.getBackground().setColor(-10397129);
         break;
      case 3:
         image = images[15];
         GameConfig.world.getBackground().setColor(-5334418);
      }

      GameConfig.world.getBackground().setImage(image);
   }

   /**
    * Does nothing when the car has no parent; states 1, 3 and 4 put it under carGroup, which only
    * an intro load sets.
    */
   private static final void attachCar(int state) {
      if(car.getParent() != null) {
         ((Group)car.getParent()).removeChild(car);
         switch(state) {
         case 0:
         case 2:
            GameConfig.world.addChild(car);
            float[] pos = scratchA;
            carStart.getTranslation(pos);
            car.setTranslation(pos[0], pos[1], pos[2]);
            break;
         case 1:
         case 3:
         case 4:
            carGroup.addChild(car);
            car.setTranslation(0.0F, 0.0F, 0.0F);
         }

      }
   }

   /**
    * States 2 and 3 use images[14] and state 4 uses images[6 + 8 * side]; every other state uses
    * images[6].
    */
   private static final void setCarTexture(int state) {
      Texture2D texture = textures[6];
      int index = 6;
      viewState = 1;
      switch(state) {
      case 2:
      case 3:
         index += 8;
         viewState = 2;
         break;
      case 4:
         index += 8 * side;
         viewState = side == 0?1:2;
      }

      texture.setImage(images[index]);
   }

   /**
    * Any nonzero kind becomes 1.
    */
   public static final void setStageKind(int kind) {
      stageKind = kind == 0?0:1;
      lastMode = stageKind;
   }

   /**
    * Case 1 and 4 fall through into default after the loop and return; state 3 applies texture set
    * 1, and states 1 and 4 apply set 0.
    */
   private static final void setSegmentsVisible(int state) {
      int index = 0;
      switch(state) {
      case 0:
      case 2:
         for(Group segment = segments[index++]; segment != null; segment = segments[index++]) {
            segment.setRenderingEnable(false);
         }

         return;
      case 1:
      case 4:
         for(Group segment = segments[index++]; segment != null; segment = segments[index++]) {
            applyTextureSet(segment, 0);
            segment.setRenderingEnable(true);
         }
      default:
         return;
      case 3:
         for(Group segment = segments[index++]; segment != null; segment = segments[index++]) {
            applyTextureSet(segment, 1);
            segment.setRenderingEnable(true);
         }
      }

   }

   /**
    * With the flag set, the name gets "Transform" appended before the lookup.
    */
   private static final Object3D findNamed(Object3D root, String name, boolean transform) {
      return GameUtil.findByName(root, name + (transform?"Transform":""));
   }

   private static final Node findNodeNamed(Object3D root, String name, boolean transform) {
      return (Node)GameUtil.findByName(root, name + (transform?"Transform":""));
   }

   private static final Node findNode(Object3D root, int userId) {
      return (Node)root.find(userId);
   }

   private static final Group findGroup(Object3D root, int userId) {
      return (Group)root.find(userId);
   }

   private static final Texture2D findTexture(Object3D root, int userId) {
      return (Texture2D)root.find(userId);
   }

   private static final Mesh findMesh(Object3D root, int userId) {
      return (Mesh)root.find(userId);
   }

   /**
    * Model names are prefixed with the "Content" application property and get ".m3g" appended.
    */
   private static final Node loadNode(String name) {
      return (Node)GameUtil.loadModel(contentPath + name + ".m3g");
   }

   /**
    * The first object in the loaded file is taken as the image; running out of memory prints the
    * error and quits, while any other exception returns null.
    */
   private static final Image2D loadImage(String name) {
      Image2D image = null;

      try {
         image = (Image2D)Loader.load(GameConfig.resourcePath + name + ".m3g")[0];
      } catch (OutOfMemoryError error) {
         error.printStackTrace();
         GameUtil.quit();
      } catch (Exception exception) {
         return null;
      }

      return image;
   }

   /**
    * Dropping the markers means loadMarkers must run again before the next stage load.
    */
   public static final void clearMarkers() {
      for(int i = markers.length; --i >= 0; ) {
         markers[i] = null;
      }

      clearStage();
   }

   public static final void reset() {
      clearStage();
      collectGarbage();
   }

   /**
    * Leaves markers, carGroup, carStart and the wheel nodes set.
    */
   private static final void clearStage() {
      int i;
      if(GameConfig.world != null) {
         for(i = GameConfig.world.getChildCount(); --i >= 0; ) {
            GameConfig.world.removeChild(GameConfig.world.getChild(i));
         }
      }

      roadGroup = null;
      carBody = null;
      car = null;

      // The update part sets each type to -1 after its slot is cleared, so every index from 7 down
      // to 0 is reset.
      for(i = segments.length; --i >= 0; segmentTypes[i] = -1) {
         segments[i] = null;
      }

      for(i = images.length; --i >= 0; ) {
         images[i] = null;
      }

      for(i = textures.length; --i >= 0; ) {
         textures[i] = null;
      }

      for(i = checkpointPos.length; --i >= 0; ) {
         checkpointPos[i] = 0.0F;
      }

      for(i = segmentChecks.length; --i >= 0; ) {
         segmentChecks[i] = null;
      }

      checkpointCount = 0;
   }

   private static final void collectGarbage() {
      System.gc();
   }

   public static final void startRace(int stage, int view) {
      loadStage(stage, 3, view);
   }

   /**
    * Only valid after a preview or race load, which is when the car position and both markers are
    * set up.
    */
   public static final void enableCar() {
      car.setRenderingEnable(true);
      markers[1].setRenderingEnable(true);
      markers[2].setRenderingEnable(true);
   }

   public static final void startIntro(int view) {
      loadStage(0, 0, view);
   }

   public static final void setViewState(int view) {
      viewState = view;
      // View 1 selects images[6]; any other view selects images[14].
      textures[6].setImage(images[6 + (view == 1?0:8)]);
   }

   /**
    * Each call turns all three wheels another 20 degrees back, wrapped into 0..360, e.g. 10
    * becomes -10 and then 350.
    */
   public static final void rotateWheels() {
      if(frontWheel != null) {
         float angle = wheelAngle + -20.0F;
         if(angle < 0.0F) {
            angle += 360.0F;
         } else if(angle > 360.0F) {
            angle -= 360.0F;
         }

         frontWheel.setOrientation(angle, 1.0F, 0.0F, 0.0F);
         rearWheel.setOrientation(angle, 1.0F, 0.0F, 0.0F);
         hubWheel.setOrientation(angle, 1.0F, 0.0F, 0.0F);
         wheelAngle = angle;
      }
   }

   /**
    * A laps value of 1 selects the "times16L" node, and any other value selects "times20L"; each
    * integer user parameter is multiplied by 1000.
    */
   public static void loadTimes(int laps) {
      Object3D times;
      if(laps == 1) {
         times = findNamed(GameConfig.world, "times16L", true);
      } else {
         times = findNamed(GameConfig.world, "times20L", true);
      }

      qualifyTime = 1000 * Integer.valueOf(GameUtil.getUserString(times, "qualify")).intValue();

      for(int i = 0; i < 3; ++i) {
         checkTimes[i] = 1000 * Integer.valueOf(GameUtil.getUserString(times, "check" + i)).intValue();
      }

   }
}
