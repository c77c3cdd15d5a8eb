// Stand-in name for Gson's merged parse exceptions (R8 name db.n_2; id 10 = JsonSyntaxException).
package db;

public class n_2 extends RuntimeException {
    public final int id;

    public n_2(String message, int id) {
        super(message);
        this.id = id;
    }

    public n_2(int id, Throwable cause) {
        super(cause);
        this.id = id;
    }
}
