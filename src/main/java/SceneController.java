public final class SceneController extends ActionHandler {

   public final void onEvent(int type, int kind) {
      GameApp app = GameController.getApp();
      GameController handler = GameApp.getHandler();
      if(hasLoadingScene()) {
         Actor loading = GameController.loadingScene;
         if(loading.stage == 0) {
            loading.onExit();
            loading.stage = 7;
         }

         if(loading.stage == 7) {
            if(loading.isReady()) {
               loading.onRelease();
               handler.setActive(true);
               loading.stage = 3;
            }
         } else if(loading.stage == 3) {
            if(loading.isAllowed(1)) {
               this.prepareScene(GameController.loadingScene);
               GameController.loadingScene = null;
               loading = null;
            }
         }

         if(loading == null && hasPendingNext()) {
            GameController.currentScene = GameController.pendingScene;
            GameController.pendingScene = null;
         }
      }

      if(hasCurrentScene()) {
         if(!hasLoadingScene()) {
            Actor scene = GameController.currentScene;
            if(scene.stage == 1) {
               boolean soundEnabled = ResourceLoader.setSoundEnabled(true);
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
               ResourceLoader.setSoundEnabled(soundEnabled);
               short[] bounds;
               GameController.lastWidth = GameController.getShortIndexed(bounds = GameController.getTileMap().bounds);
               GameController.lastHeight = GameController.rectHeight(bounds);
            }

            if(scene.stage == 2) {
               if(scene.checkLoaded()) {
                  scene.stage = 3;
               }
            }

            if(scene.stage == 3) {
               if(scene.isAllowed(0)) {
                  scene.stage = 4;
               }
            } else if(scene.stage == 4) {
               if(scene.physics == null) {
                  app.setBoundsFromArray(GameController.getTileMap().bounds);
                  scene.createView();
                  SceneView state = scene.physics;
                  state.target = scene;
                  state.setBounds(app.x, app.y, app.width, app.height);
                  scene.initContent();
               }

               finishLoad(scene);
               scene.refresh();
               handler.setActive(false);
               scene.stage = 5;
               scene.beginEnter();
            } else if(scene.stage == 5) {
               if(scene.canRun()) {
                  scene.onEnter();
                  app.clearSelection();
                  GameController.activeScene = scene;
                  GameController.currentScene = null;
                  scene.stage = 6;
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

      if(!this.isTransitioning()) {
         GameController.delegateView.unregister();
      }
   }

   private boolean isTransitioning() {
      return GameController.activeScene == null && (hasCurrentScene() || hasLoadingScene())?true:false;
   }

   public final void setNextScene(Actor scene) {
      short[] bounds;
      if(GameController.sceneContainer.width != GameController.getShortIndexed(bounds = GameController.getTileMap().bounds) || GameController.sceneContainer.height != GameController.rectHeight(bounds)) {
         GameController.sceneContainer.setParent((Container)null);
         GameController.sceneContainer.setBoundsFromArray(bounds);
         GameController.loadingLayer.setParent(GameController.getApp());
         GameController.loadingLayer.setBoundsFromArray(bounds);
         GameController.loadingLayer.lower();
      }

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

   private static void finishLoad(Actor lda) {
      lda.attachView(GameController.sceneContainer);
      if(GameController.sceneContainer.width == GameController.lastWidth && GameController.sceneContainer.height == GameController.lastHeight) {
         GameController.sceneContainer.setParent(GameController.getApp());
         GameController.loadingLayer.setParent((Container)null);
      }

   }

   private static boolean hasLoadingScene() {
      return GameController.loadingScene != null?true:false;
   }

   private static void unloadScene(Actor actor) {
      actor.attachView(null);
   }

   private static void switchScene(Actor next, Actor loading) {
      if(loading != null) {
         loading.stage = 0;
      }

      GameController.getApp().addToRoot();
      GameController.currentScene = next;
      GameController.loadingScene = loading;
      GameController.activeScene = null;
      GameController.delegateView.register();
      if(loading != null) {
         loading.onCue(1);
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

   private void prepareScene(Actor lda) {
      unloadScene(lda);
      lda.clear();
      lda.stage = 1;
      lda.destroyView();
   }
}
