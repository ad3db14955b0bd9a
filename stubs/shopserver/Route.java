/*
 * 商城服务端替身(stands in for the shop's server, see ShopServer): one path's handler.
 */
package shopserver;

/**
 * 一个路径的处理: 由请求和内存状态算出回复. 处理在 ShopState 的锁内执行.
 */
public interface Route {

    Reply handle(Req req) throws Exception;
}
