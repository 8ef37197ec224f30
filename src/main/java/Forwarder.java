/**
 * Gives each event to the wrapped ActorScreen first; the inherited Listener handling runs only
 * when that handler returns false.
 */
public final class Forwarder extends Listener {
   public ActorScreen handler;

   public Forwarder(ActorScreen actor) {
      this.handler = actor;
   }

   public final void onEvent(int kind, boolean read, PositionedEntity state) {
      if(!this.handler.onEvent(kind, read, state)) {
         super.onEvent(kind, read, state);
      }

   }
}
