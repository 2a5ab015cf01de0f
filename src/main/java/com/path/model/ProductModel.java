/*
 * Reads the product table for store screens. groupProducts and getActiveProducts load enabled
 * products through greenDAO and sort them into lists in Java, skipping discontinued products for
 * which isPurchased is false. getUnpurchased and getPurchased run raw SQL, built once in the
 * constructor, that matches product ids against purchase rows through a subquery. Base-model
 * access is keyed by product id through a DAO-backed cache, and fetch always throws.
 */
package com.path.model;

import android.database.Cursor;

import com.path.base.util.database.DatabaseHelper;
import com.path.dao.ProductDao;
import com.path.dao.PurchaseDao;
import com.path.server.path.model2.Product;
import com.path.server.path.model2.ProductType;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;
import java.util.ArrayList;

public class ProductModel extends BaseModel<String, Product> {
    private static final ProductModel instance = new ProductModel();
    /**
     * Taken once when the singleton is built, and reused by both raw-SQL methods.
     */
    private ProductDao productDao = DatabaseHelper.getInstance().getDaoSession().getProductDao();

    private final String notPurchasedSql;
    private final String purchasedSql;

    private ProductModel(){
        // enabled products whose purchases do not / do carry the fake purchase prefix
        String notLikeClause = "SELECT "+ PurchaseDao.Properties.ProductId.columnName+" FROM PURCHASE WHERE "+ PurchaseDao.Properties.Id.columnName
                +" NOT LIKE 'fake_purchase_%' ORDER BY "+PurchaseDao.Properties.Created.columnName +" DESC";
        String likeClause = "SELECT "+ PurchaseDao.Properties.ProductId.columnName+" FROM PURCHASE WHERE "+ PurchaseDao.Properties.Id.columnName
                +" LIKE 'fake_purchase_%' ORDER BY "+PurchaseDao.Properties.Created.columnName +" DESC";
        String withoutAndClause = "SELECT * FROM PRODUCT WHERE " + ProductDao.Properties.Id.columnName;
        String andClause =") AND " + ProductDao.Properties.Enabled.columnName + " = 1";

        // andClause opens with the ")" that closes the IN subquery. The result is SELECT * FROM
        // PRODUCT WHERE <id> IN (SELECT <productId> FROM PURCHASE WHERE <id> [NOT] LIKE
        // 'fake_purchase_%' ORDER BY <created> DESC) AND <enabled> = 1.
        notPurchasedSql = withoutAndClause + " IN (" + notLikeClause + andClause;
        purchasedSql = withoutAndClause + " IN (" + likeClause + andClause;
    }

    public static ProductModel getInstance(){
        return instance;
    }

    public ProductGroups groupProducts(ProductType lookupType){
        QueryBuilder<Product> builder = DatabaseHelper.getInstance()
                .getDaoSession().getProductDao().queryBuilder();
        builder.where(ProductDao.Properties.Enabled.eq(true));
        // A null type leaves types unfiltered. The type column holds the enum ordinal.
        if(lookupType != null)
            builder.where(ProductDao.Properties.Type.eq(lookupType.ordinal()));
        builder.orderAsc(ProductDao.Properties.Title);
        List<Product> products = builder.build().list();

        ProductGroups groups = new ProductGroups();
        for(Product p : products){
            // The order of the checks decides the bucket. An early-access product lands only in
            // earlyAccess, whatever its type, and among the rest only lenses and sticker packs
            // reach free or paid. For example, a free early-access lens goes to earlyAccess, a
            // free sticker pack to free, and a product of any other type to no list.
            if(p.isDiscontinued() && !p.isPurchased())
                continue;
            if(p.isEarlyAccess()) {
                groups.earlyAccess.add(p);
                continue;
            }
            if(p.type != ProductType.lens && p.type != ProductType.stickerPack)
                continue;
            if(p.isFree())
                groups.free.add(p);
            else
                groups.paid.add(p);
        }
        return groups;
    }

    public List<Product> getUnpurchased(){
        Cursor cursor = DatabaseHelper.getInstance().getDaoSession().getDatabase().rawQuery(notPurchasedSql,null);
        // All rows are loaded before the cursor is closed, so the returned list stays usable after
        // close.
        de.greenrobot.dao.query.LazyList<Product> results = com.path.dao.DbUtils.createLazyList(productDao, cursor, true);
        results.loadRemaining();
        results.close();
        return results;
    }

    public List<Product> getPurchased(){
        Cursor cursor = DatabaseHelper.getInstance().getDaoSession().getDatabase().rawQuery(purchasedSql,null);
        de.greenrobot.dao.query.LazyList<Product> results = com.path.dao.DbUtils.createLazyList(productDao, cursor, true);
        results.loadRemaining();
        results.close();
        return results;
    }

    /**
     * Enabled products for the store screen in display order: all of them, the early-access ones,
     * and the sticker packs and lenses for their shelves. Discontinued products are left out
     * unless the user owns them.
     */
    public ActiveProductsResponse getActiveProducts(){
        List<Product> enabled = DatabaseHelper.getInstance().getDaoSession().getProductDao().queryBuilder()
                .where(ProductDao.Properties.Enabled.eq(true))
                .orderAsc(ProductDao.Properties.DisplayIndex).list();
        ActiveProductsResponse response = new ActiveProductsResponse();
        for(Product p : enabled){
            // Unlike groupProducts, this can place one product in up to three lists: an
            // early-access sticker pack goes into products, earlyAccessProducts and stickerPacks.
            if(p.isDiscontinued() && !p.isPurchased())
                continue;
            response.products.add(p);
            if(p.isEarlyAccess())
                response.earlyAccessProducts.add(p);
            if(p.type == ProductType.stickerPack)
                response.stickerPacks.add(p);
            else if(p.type == ProductType.lens)
                response.lensProducts.add(p);
        }
        return response;
    }

    public List<Product> getAll(){
        return DatabaseHelper.getInstance()
                .getDaoSession().getProductDao().queryBuilder().list();
    }

    public boolean hasAny(){
        return DatabaseHelper.getInstance()
                .getDaoSession().getProductDao().queryBuilder().limit(1).unique() != null;
    }

	@Override
	protected Product fetch(String key) {
		throw new UnsupportedOperationException("cannot fetch single product, or can in one day?");
	}

	@Override
	protected String keyOf(Product product) {
		return product.id;
	}

	@Override
	protected Cache<String, Product> createCache() {
		return new DaoCache<String, Product>(DatabaseHelper.getInstance().getDaoSession().getProductDao());
	}

	public Product getByStickerPackId(String stickerPackId) {
		// Sorting Enabled descending puts an enabled row first when several products share the
		// sticker pack id, and limit(1) keeps only that row. An empty result gives null.
		List<Product> stickerProducts = DatabaseHelper.getInstance().getDaoSession().getProductDao().queryBuilder()
				.where(ProductDao.Properties.StickerPackId.eq((Object) stickerPackId))
				.orderDesc(ProductDao.Properties.Enabled).limit(1).build()
				.list();

		return stickerProducts.size() > 0 ? stickerProducts.get(0) : null;
	}

/**
 * Four lists filled by getActiveProducts, each created empty in the constructor. The getters
 * return the lists themselves, so every caller shares the same instances.
 */
public static class ActiveProductsResponse
{

    public List<Product> getEarlyAccessProducts()
    {
        return earlyAccessProducts;
    }

    public List<Product> getProducts()
    {
        return products;
    }

    public List<Product> getStickerPacks()
    {
        return stickerPacks;
    }

    public List<Product> getLensProducts()
    {
        return lensProducts;
    }

    List<Product> products;
    List<Product> earlyAccessProducts;
    List<Product> stickerPacks;
    List<Product> lensProducts;

    public ActiveProductsResponse()
    {
        products = new ArrayList<Product>();
        earlyAccessProducts = new ArrayList<Product>();
        stickerPacks = new ArrayList<Product>();
        lensProducts = new ArrayList<Product>();
    }
}
}
