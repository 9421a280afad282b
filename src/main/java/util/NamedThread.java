package util;

/** A thread with a name whose work is vrun(). */
public abstract class NamedThread extends Thread {
    public NamedThread(String name) {
        super(name);
    }

    public abstract void vrun();

    @Override
    public final void run() {
        vrun();
    }
}
