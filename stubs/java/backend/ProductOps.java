/*
 * Stand-in backend operations of the products (services) and orders part.
 */
package backend;

class ProductOps {

    ProductOps(Backend backend) {
    }
}
