/*
 * Jackson helpers that convert between objects and JSON strings using a new default ObjectMapper
 * on every call. toJson writes indented output. The two toObject overloads differ only in how the
 * target type is given: a Class for plain types, or a TypeReference for generic ones such as a
 * List of a model class.
 */
package br.com.renterex.icrypto.common.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.ObjectWriter;

import java.io.IOException;

public abstract class JsonUtils
{

  /**
   * The class is abstract and its constructor private, so it cannot be instantiated and is used
   * only through its static methods.
   */
  private JsonUtils()
  {
    
  }

  public static String toJson(Object obj) 
    throws JsonProcessingException, IOException
  {
    ObjectMapper objectMapper = new ObjectMapper();
    // The default pretty printer spreads the output over several indented lines instead of one
    // compact line.
    ObjectWriter objectWriter = objectMapper.writerWithDefaultPrettyPrinter();
    return objectWriter.writeValueAsString(obj);
  }
  
  public static <T> T toObject(String json, Class<T> type) 
    throws JsonProcessingException, IOException
  {
    ObjectMapper objectMapper = new ObjectMapper();
    ObjectReader objectReader = objectMapper.readerFor(type);
    return objectReader.readValue(json);
  }
  
  /**
   * A TypeReference keeps generic type arguments that a Class object cannot carry, so list
   * elements bind to the declared element type.
   */
  public static <T> T toObject(String json, TypeReference<T> type) 
    throws JsonProcessingException, IOException
  {
    ObjectMapper objectMapper = new ObjectMapper();
    ObjectReader objectReader = objectMapper.readerFor(type);
    return objectReader.readValue(json);
  }
  
}
