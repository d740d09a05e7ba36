/*
 * Replacement for outside code: a module of the com.cydetec.router2 router.
 * Router.registerModules("name") loads the class <package given to Router.init>.RouterModule_name,
 * which implements this and lists the classes whose @Route targets it registers.
 */
package com.cydetec.router2;

public interface IRouteModule {
    Class<?>[] routeClasses();
}
