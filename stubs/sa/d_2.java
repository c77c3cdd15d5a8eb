// Stand-in for Google UMP's ConsentRequestParameters (R8 name sa.d_2).
package sa;

public class d_2 {
}
