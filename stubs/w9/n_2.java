// Stand-in for Play Core's service connection under its other R8 name w9.n_2.
package w9;

public class n_2 extends m_2 {
}
