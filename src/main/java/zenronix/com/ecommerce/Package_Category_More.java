package zenronix.com.ecommerce;

public class Package_Category_More {
}
