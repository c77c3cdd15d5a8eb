// Stand-in for Play services TaskExecutors (R8 name o8.i): a = the main-thread executor.
package o8;

public final class i {
    public static final m_2 a = new m_2();
}
