// Holds a current object; GameController.setActiveState hands one cache's object to another
public final class Cache {
    public Object current;

    public final void setCurrent(Object current) {
        this.current = current;
    }
}
