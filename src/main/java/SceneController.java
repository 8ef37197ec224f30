public final class SceneController extends ActionHandler {

   public final void onEvent(int type, int kind) {
      GameApp app = Game.getApp();
      Game handler = GameApp.getHandler();
      if(hasLoadingScene()) {
         Actor loading = Globals.loadingScene;
         if(loading.depth == 0) {
            loading.onExit();
            loading.depth = 7;
         }

         if(loading.depth == 7) {
            if(loading.isReady()) {
               loading.onRelease();
               handler.setActive(true);
               loading.depth = 3;
            }
         } else if(loading.depth == 3) {
            if(loading.isAllowed(1)) {
               this.prepareScene(Globals.loadingScene);
               Globals.loadingScene = null;
               loading = null;
            }
         }

         if(loading == null && hasPendingNext()) {
            Globals.currentScene = Globals.pendingScene;
            Globals.pendingScene = null;
         }
      }

      if(hasCurrentScene()) {
         if(!hasLoadingScene()) {
            Actor scene = Globals.currentScene;
            if(scene.depth == 1) {
               boolean soundEnabled = ResourceLoader.setSoundEnabled(true);
               if(scene.hasFlag(4)) {
                  Globals.resources.releaseCoreSprites();
                  Globals.resources.loadOptionalSprites();
               } else if(!scene.hasFlag(2048)) {
                  Globals.resources.releaseOptionalSprites();
                  Globals.resources.loadCoreSprites();
               }

               scene.onCue(0);
               Globals.applyScene(scene);
               scene.loadResource();
               scene.depth = 2;
               ResourceLoader.setSoundEnabled(soundEnabled);
               short[] bounds;
               Globals.lastWidth = Globals.rectWidth(bounds = Globals.getDisplay().bounds);
               Globals.lastHeight = Game.rectHeight(bounds);
            }

            if(scene.depth == 2) {
               if(scene.checkLoaded()) {
                  scene.depth = 3;
               }
            }

            if(scene.depth == 3) {
               if(scene.isAllowed(0)) {
                  scene.depth = 4;
               }
            } else if(scene.depth == 4) {
               if(scene.physics == null) {
                  app.setBoundsFromArray(Globals.getDisplay().bounds);
                  scene.createState();
                  MenuScreen5 state = scene.physics;
                  state.owner = scene;
                  state.setBounds(app.x, app.y, app.width, app.height);
                  scene.initAction();
               }

               finishLoad(scene);
               scene.refresh();
               handler.setActive(false);
               scene.depth = 5;
               scene.onTick();
            } else if(scene.depth == 5) {
               if(scene.canRun()) {
                  scene.onEnter();
                  app.clearSelection();
                  Globals.activeScene = scene;
                  Globals.currentScene = null;
                  scene.depth = 6;
                  if(hasPendingNext()) {
                     switchScene(Globals.pendingScene, scene);
                     Globals.pendingScene = null;
                  } else {
                     scene.onFrame();
                  }
               }
            }
         }
      }

      if(!this.isTransitioning()) {
         Globals.delegateView.unregister();
      }
   }

   private boolean isTransitioning() {
      return Globals.activeScene == null && (hasCurrentScene() || hasLoadingScene())?true:false;
   }

   public final void setNextScene(Actor scene) {
      short[] bounds;
      if(Globals.sceneContainer.width != Globals.rectWidth(bounds = Globals.getDisplay().bounds) || Globals.sceneContainer.height != Game.rectHeight(bounds)) {
         Globals.sceneContainer.setParent((Container)null);
         Globals.sceneContainer.setBoundsFromArray(bounds);
         Globals.loadingLayer.setParent(Game.getApp());
         Globals.loadingLayer.setBoundsFromArray(bounds);
         Globals.loadingLayer.lower();
      }

      if(!Globals.sceneLocked) {
         if(!this.isTransitioning()) {
            switchScene(scene, Globals.activeScene);
         } else {
            if(hasPendingNext()) {
               Globals.pendingScene = scene;
               return;
            }

            Globals.pendingScene = scene;
         }

      }
   }

   public SceneController() {
      Globals.sceneLocked = false;
      Globals.resources = new ResourcePool();
      Globals.pendingScene = null;
      Globals.activeScene = null;
      Globals.loadingScene = null;
      Globals.currentScene = null;
      Globals.delegateView = new DelegatingView();
      Globals.delegateView.target = this;
      GameApp app = Game.getApp();
      short[] bounds = Globals.getDisplay().bounds;
      Globals.sceneContainer = new Container();
      Globals.sceneContainer.setBoundsFromArray(bounds);
      Globals.sceneContainer.setParent(app);
      Globals.loadingLayer = new ThemeLayer();
      Globals.loadingLayer.setStyle(Globals.createStyle(0, 0, 0));
      Globals.loadingLayer.setBoundsFromArray(bounds);
      Globals.loadingLayer.setParent(app);
      Globals.loadingLayer.lower();
   }

   private static void finishLoad(Actor lda) {
      lda.setAction(Globals.sceneContainer);
      if(Globals.sceneContainer.width == Globals.lastWidth && Globals.sceneContainer.height == Globals.lastHeight) {
         Globals.sceneContainer.setParent(Game.getApp());
         Globals.loadingLayer.setParent((Container)null);
      }

   }

   private static boolean hasLoadingScene() {
      return Globals.loadingScene != null?true:false;
   }

   private static void unloadScene(Actor actor) {
      actor.setAction(null);
   }

   private static void switchScene(Actor next, Actor loading) {
      if(loading != null) {
         loading.depth = 0;
      }

      Game.getApp().addToRoot();
      Globals.currentScene = next;
      Globals.loadingScene = loading;
      Globals.activeScene = null;
      Globals.delegateView.register();
      if(loading != null) {
         loading.onCue(1);
      }

      Globals.getTicker().restart();
   }

   private static boolean hasPendingNext() {
      return Globals.pendingScene != null;
   }

   private static boolean hasCurrentScene() {
      return Globals.currentScene != null;
   }

   public static Actor getActiveScene() {
      return Globals.activeScene;
   }

   private void prepareScene(Actor lda) {
      unloadScene(lda);
      lda.clear();
      lda.depth = 1;
      lda.destroyState();
   }
}
