/**
 * Drives scene changes as a per-frame state machine over the shared scene slots in GameController.
 * A leaving scene (loadingScene) moves through stages 0, 7 and 3 and is then reset to stage 1,
 * after which any queued scene becomes current. The current scene moves through stages 1 to 6,
 * loading sprites and resources, building its view and entering, and then becomes the active
 * scene. setNextScene starts a switch at once when idle or queues it while one runs, and the
 * delegate view stays registered only during a switch.
 */
public final class SceneController extends ActionHandler {

   public final void onEvent(int time, int delta) {
      GameApp app = GameController.getApp();
      GameController handler = GameApp.getHandler();
      if(hasLoadingScene()) {
         Actor leaving = GameController.loadingScene;
         // Stages 0 and 7 are checked one after the other, so a leaving scene can exit and release
         // in the same call when isReady already holds.
         if(leaving.stage == 0) {
            leaving.onExit();
            leaving.stage = 7;
         }

         if(leaving.stage == 7) {
            if(leaving.isReady()) {
               leaving.onRelease();
               handler.setLoading(true);
               leaving.stage = 3;
            }
         } else if(leaving.stage == 3) {
            if(leaving.isAllowed(1)) {
               this.prepareScene(GameController.loadingScene);
               GameController.loadingScene = null;
               leaving = null;
            }
         }

         // A queued scene replaces the current one only after the leaving scene is fully released.
         if(leaving == null && hasPendingNext()) {
            GameController.currentScene = GameController.pendingScene;
            GameController.pendingScene = null;
         }
      }

      if(hasCurrentScene()) {
         // The incoming scene does not advance while any scene is still leaving.
         if(!hasLoadingScene()) {
            Actor scene = GameController.currentScene;
            if(scene.stage == 1) {
               // Loading runs synchronously here, and the value this call returned is passed back
               // afterwards.
               boolean soundEnabled = ResourceLoader.setSynchronous(true);
               // Flag 4 swaps core sprites for optional ones, flag 2048 leaves both sets as they
               // are, and any other scene gets the core set.
               if(scene.hasFlag(4)) {
                  GameController.resources.releaseCoreSprites();
                  GameController.resources.loadOptionalSprites();
               } else if(!scene.hasFlag(2048)) {
                  GameController.resources.releaseOptionalSprites();
                  GameController.resources.loadCoreSprites();
               }

               scene.onCue(0);
               GameController.dispatchDefault(scene);
               scene.loadResource();
               scene.stage = 2;
               ResourceLoader.setSynchronous(soundEnabled);
               short[] bounds;
               // The tile map size is recorded here so that finishLoad can compare the scene
               // container's size against it.
               GameController.lastWidth = GameController.rectWidth(bounds = GameController.getTileMap().bounds);
               GameController.lastHeight = GameController.rectHeight(bounds);
            }

            if(scene.stage == 2) {
               if(scene.checkLoaded()) {
                  scene.stage = 3;
               }
            }

            // A scene can go from stage 2 to 4 in one call, but stages 4 and 5 sit in the same
            // else chain as 3, so each of them waits for a later call.
            if(scene.stage == 3) {
               if(scene.isAllowed(0)) {
                  scene.stage = 4;
               }
            } else if(scene.stage == 4) {
               if(scene.view == null) {
                  app.setBoundsFromArray(GameController.getTileMap().bounds);
                  scene.createView();
                  SceneView view = scene.view;
                  view.target = scene;
                  view.setBounds(app.x, app.y, app.width, app.height);
                  scene.initContent();
               }

               finishLoad(scene);
               scene.refresh();
               handler.setLoading(false);
               scene.stage = 5;
               scene.beginEnter();
            } else if(scene.stage == 5) {
               if(scene.canRun()) {
                  scene.onEnter();
                  app.clearHeldKey();
                  GameController.activeScene = scene;
                  GameController.currentScene = null;
                  scene.stage = 6;
                  // A request queued during the switch starts a new switch at once, with this
                  // scene as the one leaving, and onActivate is skipped.
                  if(hasPendingNext()) {
                     switchScene(GameController.pendingScene, scene);
                     GameController.pendingScene = null;
                  } else {
                     scene.onActivate();
                  }
               }
            }
         }
      }

      // The delegate view that switchScene registered is dropped once no switch is in progress.
      if(!this.isTransitioning()) {
         GameController.delegateView.unregister();
      }
   }

   private boolean isTransitioning() {
      return GameController.activeScene == null && (hasCurrentScene() || hasLoadingScene())?true:false;
   }

   public final void setNextScene(Actor scene) {
      short[] bounds;
      // When the tile map size no longer matches the scene container, the container is detached
      // and resized, and the loading layer is attached to the app and lowered; it stays there
      // until finishLoad sees matching sizes.
      if(GameController.sceneContainer.width != GameController.rectWidth(bounds = GameController.getTileMap().bounds) || GameController.sceneContainer.height != GameController.rectHeight(bounds)) {
         GameController.sceneContainer.setParent(null);
         GameController.sceneContainer.setBoundsFromArray(bounds);
         GameController.loadingLayer.setParent(GameController.getApp());
         GameController.loadingLayer.setBoundsFromArray(bounds);
         GameController.loadingLayer.lower();
      }

      // Requests are ignored entirely while sceneLocked is set; during a switch the latest request
      // replaces any queued one.
      if(!GameController.sceneLocked) {
         if(!this.isTransitioning()) {
            switchScene(scene, GameController.activeScene);
         } else {
            if(hasPendingNext()) {
               GameController.pendingScene = scene;
               return;
            }

            GameController.pendingScene = scene;
         }

      }
   }

   public SceneController() {
      GameController.sceneLocked = false;
      GameController.resources = new ResourcePool();
      GameController.pendingScene = null;
      GameController.activeScene = null;
      GameController.loadingScene = null;
      GameController.currentScene = null;
      GameController.delegateView = new DelegatingView();
      GameController.delegateView.target = this;
      GameApp app = GameController.getApp();
      short[] bounds = GameController.getTileMap().bounds;
      GameController.sceneContainer = new Container();
      GameController.sceneContainer.setBoundsFromArray(bounds);
      GameController.sceneContainer.setParent(app);
      GameController.loadingLayer = new ThemeLayer();
      GameController.loadingLayer.setPalette(GameController.makeTriple(0, 0, 0));
      GameController.loadingLayer.setBoundsFromArray(bounds);
      GameController.loadingLayer.setParent(app);
      GameController.loadingLayer.lower();
   }

   private static void finishLoad(Actor scene) {
      scene.attachView(GameController.sceneContainer);
      // The container is reattached and the loading layer removed only when the container matches
      // the size recorded at stage 1; otherwise both stay as they are.
      if(GameController.sceneContainer.width == GameController.lastWidth && GameController.sceneContainer.height == GameController.lastHeight) {
         GameController.sceneContainer.setParent(GameController.getApp());
         GameController.loadingLayer.setParent(null);
      }

   }

   private static boolean hasLoadingScene() {
      return GameController.loadingScene != null?true:false;
   }

   private static void unloadScene(Actor actor) {
      actor.attachView(null);
   }

   /**
    * Stage 0 makes the leaving scene start its exit on the next onEvent, and the clock restarts
    * for the new transition.
    */
   private static void switchScene(Actor next, Actor leaving) {
      if(leaving != null) {
         leaving.stage = 0;
      }

      GameController.getApp().focus();
      GameController.currentScene = next;
      GameController.loadingScene = leaving;
      GameController.activeScene = null;
      GameController.delegateView.register();
      if(leaving != null) {
         leaving.onCue(1);
      }

      GameController.currentClock().restart();
   }

   private static boolean hasPendingNext() {
      return GameController.pendingScene != null;
   }

   private static boolean hasCurrentScene() {
      return GameController.currentScene != null;
   }

   public static Actor getActiveScene() {
      return GameController.activeScene;
   }

   /**
    * Returns a released scene to stage 1 with no view, so it can load again if it is made current.
    */
   private void prepareScene(Actor scene) {
      unloadScene(scene);
      scene.clear();
      scene.stage = 1;
      scene.destroyView();
   }
}
