/*
 * Singleton that searches books by name through the API client and hands the results to the book
 * model's saveAll.
 */
package com.path.base.controllers;

import com.path.PathApiClient;
import com.path.model.BookModel;
import com.path.server.path.model2.Book;

import java.util.List;

public class BookController extends BaseController{
	private static final BookController INSTANCE = new BookController(); 

	private BookController(){
	}

	public static BookController getInstance(){
		return INSTANCE;
	}

	public List<Book> fetchBooks(String query) {
		List<Book>  books =  requestBooks(query);
		// The caller gets whatever saveAll returns, not the raw search result.
		return BookModel.getInstance().saveAll(books);
	}

	private  List<Book> requestBooks(String bookName) {
		return PathApiClient.getInstance().searchBooks(bookName);
	}
}
