// Stand-in name for kotlinx.coroutines' CoroutineScope (R8 name ug.s_2, build with ug.u_2); extends kotlinx.coroutines.CoroutineScope.
// Real scopes are given this type by yg.d_2.of.
package ug;

public interface s_2 extends kotlinx.coroutines.CoroutineScope {
}
